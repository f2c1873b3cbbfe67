/*
 * Single-method contract that turns an OrderRoot into a ResolvedOrder using an ApiClient.
 */
package app.codec;

public interface ComparatorSource {
    app.order.ResolvedOrder complete(app.client.ApiClient apiClient, app.order.OrderRoot root);
}
