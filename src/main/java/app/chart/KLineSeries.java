/*
 * Holds a candlestick series that is read through the inherited entry list. Its public fields hold
 * a visible index window and price and volume extremes that other code fills in. Static helpers
 * left-pad arrays and matrices with NaN up to a fixed length, and getClosePrices returns the close
 * of each entry in order.
 */
package app.chart;

import cn.belnorex.graph.entity.KLineEntity;

import java.util.Arrays;

public final class KLineSeries extends SeriesData {

    /**
     * 最低价所在索引
     */
    public int minIndex;
    public int startIndex;
    public int endIndex;
    public int maxIndex;

    /**
     * 最大值
     */
    public double maxValue;

    /**
     * 最小值
     */
    public double minValue;
    public double maxVolume;
    public int count;
    public float scale;

    /**
     * Pads on the left: {1, 2} with nanCount 4 becomes {NaN, NaN, 1, 2}. An array already at least
     * nanCount long is returned itself, neither copied nor cut.
     */
    public static double[] padArray(double[] array, int nanCount){
        double[] paddingArray = new double[nanCount];
        if(null == array) array = new double[0];
        int count = nanCount - array.length;
        if (count <= 0) return array;
        System.arraycopy(array,0,paddingArray,count,array.length);
        Arrays.fill(paddingArray, 0, count, Double.NaN);
        return paddingArray;
    }

    /**
     * Each row is padded on its own, so a row longer than nanCount keeps its length and rows can
     * differ in size.
     */
    public static double[][] padMatrix( double[][] matrix,int nanCount){
        if (null == matrix) matrix = new double[3][]; // 为空时按3行处理，每行都补齐为NaN
        double[][] paddingMatrix = new double[matrix.length][nanCount];
        for(int i = 0; i< matrix.length;i++){
            double[] array = padArray(matrix[i],nanCount);
            paddingMatrix[i] = array;
        }
        return paddingMatrix;
    }

    public final double[] getClosePrices(){
        int count = entryCount();
        double[] array = new double[count];
        for(int i=0;i<count;i++){
            array[i] = ((KLineEntity)entryAt(i)).close;
        }
        return array;
    }

    public KLineSeries() {
        super(0);
    }
}
