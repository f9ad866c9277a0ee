/*
 * Empty marker interface, used as the argument type of GraphLoadListener.onItemChanged.
 */
package cn.belnorex.graph.helper;

public interface AnimationCallback {

}
