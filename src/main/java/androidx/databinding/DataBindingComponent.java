package androidx.databinding;

/**
 * The data-binding compiler generates this interface in each app that uses data binding; no artifact has it.
 * The app's DataBinderMapperImpl and the Croppy stand-in mappers name it, and nothing implements it.
 */
public interface DataBindingComponent {
}
