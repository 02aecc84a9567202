/*
 * A status view that can be handed the login adapter driving it.
 */
package app.login2;

@SuppressWarnings({"unused", "RedundantSuppression"})
public interface AdapterAwareLoginView extends StatusView {
    void setLoginAdapter(BaseLoginAdapter adapter);
}
