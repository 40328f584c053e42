/*
 * Picks the y value a line chart fills each data set toward: zero where the data crosses it,
 * otherwise the chart edge nearest the set.
 */
package unnamed;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class ChartAxisMinimumCalculator implements IFillFormatter
{
	@Override
	public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider chartData)
	{
		float yBottom = chartData.getYChartMin();
		float yTop = chartData.getYChartMax();
		LineData lineData = chartData.getLineData();
		
		float bottommostAxis = 0;
		
		// When the data set spans zero, the result stays 0.
		if(!(dataSet.getYMax() > 0 && dataSet.getYMin() < 0))
		{
			float axisTop = lineData.getYMax() > 0 ? 0 : yTop;
			float axisBottom = lineData.getYMin() < 0 ? 0 : yBottom;
			
			// Example: a set from 2 to 8, with all chart data in 1..8, fills down to the chart
			// minimum; if another set dips below 0, it fills to 0 instead.
			bottommostAxis = dataSet.getYMin() >= 0 ? axisBottom : axisTop;
		}
		
		return bottommostAxis;
	}
}
