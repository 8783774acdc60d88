/*
 * Builds factorial tables for k = 0..n, each entry derived from the one before. One table holds
 * ln(k!) in doubles; the other holds 1/k! as Apfloat values at the given precision.
 */
package com.obritix.ejb.bbm.timeseries.util;

import org.apfloat.Apfloat;

public class FactorialUtil {

    public static double[] createLowPrecisionFactorialLogTable(int n){
        double[] array = new double[n + 1];

        array[0] = 0;
        for(int i = 1; i <= n; i++){
            array[i] = array[i-1] + Math.log(i);
        }

        return array;
    }

    public static Apfloat[] createHighPrecisionFactorialReciprocalTable(int n, int precision){
        Apfloat[] array = new Apfloat[n + 1];
        Apfloat factorialReciprocal = new Apfloat(1l, precision);
        array[0] = factorialReciprocal;

        for(int i = 1; i <= n; i++){
            // Dividing the previous entry by i turns 1/(i-1)! into 1/i!.
            factorialReciprocal = factorialReciprocal.divide(new Apfloat(i));
            array[i] = factorialReciprocal;
        }

        return array;
    }
}
