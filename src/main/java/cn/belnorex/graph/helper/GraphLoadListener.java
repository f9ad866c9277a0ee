/*
 * Single-method callback that receives an AnimationCallback through onItemChanged.
 */
package cn.belnorex.graph.helper;

public interface GraphLoadListener {

    void onItemChanged(AnimationCallback callback);
}
