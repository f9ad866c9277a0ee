/*
 * Single-method callback that takes any Serializable value; accept does not use the type parameter
 * T.
 */
package cn.belnorex.graph.helper;

import java.io.Serializable;

public interface GraphMoveListener<T> {

    void accept(Serializable o);
}
