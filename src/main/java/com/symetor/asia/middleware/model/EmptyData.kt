/*
 * Has no fields or methods; an instance carries no data beyond its type.
 */
package com.symetor.asia.middleware.model

class EmptyData {
}
