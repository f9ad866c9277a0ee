package com.google.common.collect;

/**
 * One side (A share or H share) of a row in the A+H ranking: the price text, the change-rate
 * text and the colour type of the change (the binder passes it to StockColorUtil; 2 when the
 * server gives none). b_3 is the price and c the rate, read as text by the row binder.
 */
public final class PriceQuote {

    public final int a;

    public final Object b_3;

    public final Object c;

    public PriceQuote(Object price, Object rate, int colorType) {
        this.b_3 = price;
        this.c = rate;
        this.a = colorType;
    }
}
