package mvp;

/**
 * The network state a TweetView hears about through onNetworkStateChanged; nothing in the app
 * reports one yet.
 */
public enum NetworkState {
}
