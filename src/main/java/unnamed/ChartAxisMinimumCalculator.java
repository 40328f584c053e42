package unnamed;

/**
 * Picks the y value the axis is drawn from: zero when the data spans it, else the chart edge
 * nearest the bottom for the direction.
 */
public class ChartAxisMinimumCalculator implements AxisMinimumCalculator
{
	@Override
	public float computeAxisMinimum(Transformer transformer, ChartData chartData)
	{
		float yBottom = chartData.getYChartMin();
		float yTop = chartData.getYChartMax();
		LineData lineData = chartData.getLineData();
		
		float bottommostAxis = 0;
		
		// When scale is positive and direction negative, the result stays 0.
		if(!(transformer.getScale() > 0 && transformer.getDirection() < 0))
		{
			float axisTop = lineData.getYMax() > 0 ? 0 : yTop;
			float axisBottom = lineData.getYMin() < 0 ? 0 : yBottom;
			
			bottommostAxis = transformer.getDirection() >= 0 ? axisBottom : axisTop;
		}
		
		return bottommostAxis;
	}
}
