package com.google.common.collect;

/**
 * One side (A share or H share) of a row in the A+H ranking: the price text, the change-rate
 * text and the colour type of the change (the binder passes it to StockColorUtil; 2 when the
 * server gives none). The price and the rate are read as text by the row binder.
 */
public final class PriceQuote {

    public final int colorType;

    public final Object price;

    public final Object rate;

    public PriceQuote(Object price, Object rate, int colorType) {
        this.price = price;
        this.rate = rate;
        this.colorType = colorType;
    }
}
