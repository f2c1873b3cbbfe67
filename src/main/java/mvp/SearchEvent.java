package mvp;

/**
 * Event a search result screen receives through SearchResultView.onSearchEvent; it carries no
 * data of its own.
 */
public class SearchEvent {
}
