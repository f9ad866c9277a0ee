/*
 * Callback that receives a picked Integer; its type parameter is not used by the method.
 */
package market.graph.widget;

public interface IntegerCallback<T> {

    void onValueSelected(Integer newValue);

}
