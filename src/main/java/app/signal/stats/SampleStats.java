/*
 * Static summaries over sample rows whose column 0 is an angle in degrees, column 1 a weight and
 * column 2 a value. Value-based methods count only rows whose value is positive or above a
 * threshold. averagePositive and weightedAverage combine the sum and count helpers.
 */
package app.signal.stats;

import java.util.ArrayList;

public class SampleStats {

// Share of the 36 ten-degree sectors (column 0) that hold samples, in per mille.
public static int angularCoverage(ArrayList<ArrayList<Float>> samplingData){
    // ceil(angle/10) maps angles below 360 to indices 0..36, so 355 goes to 36.
    int[] bucket=new int[37];
    int coverage=0;
    for(int i=0;i<samplingData.size();i++){
        // Rows at 360 or above are skipped.
        if(samplingData.get(i).get(0)<360.0)
        bucket[(int)Math.ceil((samplingData.get(i).get(0))/10.0F)]++;
    }
    // Only indices 1..36 count, so 18 occupied sectors give 18/36*1000 = 500.
    for(int i=1;i<=36;i++){
        if(bucket[i]>0)
            coverage++;
    }
    return Math.round(coverage/36.0F*1000.0F);
}

public static int countAtLeast20(ArrayList<ArrayList<Float>> samplingData){
    int count=0;
    for(int i=0;i<samplingData.size();i++){
        if(samplingData.get(i).get(2)>=20)
            count++;
    }
    return count;
}

public static int countPositive(ArrayList<ArrayList<Float>> samplingData){
    int count=0;
    for(int i=0;i<samplingData.size();i++){
        if(samplingData.get(i).get(2)>0)
            count++;
    }
    return count;
}

public static int countAtLeast15(ArrayList<ArrayList<Float>> samplingData){
    int count=0;
    for(int i=0;i<samplingData.size();i++){
        if(samplingData.get(i).get(2)>=15)
            count++;
    }
    return count;
}

public static int averagePositive(ArrayList<ArrayList<Float>> samplingData){
    // The sum is rounded before dividing: values 1.4 and 1.4 give round(2.8)=3, then 3/2 = 1.5,
    // which rounds to 2.
    return Math.round((float)sumPositive(samplingData)/countPositive(samplingData));
}

public static int sumPositive(ArrayList<ArrayList<Float>> samplingData){
    float sum=0;
    for(int i=0;i<samplingData.size();i++){
        if(samplingData.get(i).get(2)>0)
            sum+=samplingData.get(i).get(2);
    }
    return Math.round(sum);
}

public static int weightedAverage(ArrayList<ArrayList<Float>> samplingData){
    // Weights are summed only for rows with a positive value, matching the rows weightedSum uses.
    float weights=0;
    for(int i=0;i<samplingData.size();i++){
        if(samplingData.get(i).get(2)>0)
            weights+=samplingData.get(i).get(1);
    }
    int sum=weightedSum(samplingData);
    // Divides by the weight total of the same rows: rows with weight/value (10,2) and (20,4)
    // give 100/30 = 3.
    return Math.round(sum/weights);
}

// Sum of column 2 weighted by column 1, over rows with a positive column 2.
public static int weightedSum(ArrayList<ArrayList<Float>> samplingData){
    float sum=0;
    for(int i=0;i<samplingData.size();i++){
        if(samplingData.get(i).get(2)>0)
            sum+=samplingData.get(i).get(2)*samplingData.get(i).get(1);
    }
    return Math.round(sum);

    }

}
