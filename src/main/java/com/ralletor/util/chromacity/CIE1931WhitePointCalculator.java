package com.ralletor.util.chromacity;

/**
 * CIE 1931 chromaticity of white points on the Planckian (black body) locus.
 * <p>
 * Uses the cubic approximation of Kim et al. (valid from 1667 K to 25000 K): x is a cubic in
 * 1/T, and y a cubic in x. Both methods use the same curve, so a point moved along the curve with
 * {@link #calcValueFrom(double, boolean)} stays between the points of
 * {@link #getWhitePointCoordinates(int)}.
 */
public class CIE1931WhitePointCalculator
{
	/** temperature range of the approximation, in K */
	private static final int MIN_TEMP = 1667;
	private static final int MAX_TEMP = 25000;

	/** x at the temperatures where the y polynomial changes (4000 K and 2222 K) */
	private static final double X_4000K = xFromTemperature(4000);
	private static final double X_2222K = xFromTemperature(2222);

	/**
	 * Gives the chromaticity of a colour temperature, e.g. 6500 K gives about {0.3135, 0.3237}.
	 * Temperatures outside 1667..25000 K are clamped to that range.
	 *
	 * @param colorTempK the colour temperature in Kelvin
	 * @return {x, y}
	 */
	public static double[] getWhitePointCoordinates(int colorTempK)
	{
		int t = Math.max(MIN_TEMP, Math.min(colorTempK, MAX_TEMP));
		double x = xFromTemperature(t);
		return new double[] { x, yFromX(x) };
	}

	/**
	 * Gives one coordinate of a point on the curve from the other.
	 *
	 * @param xy x when Y is true, y otherwise
	 * @param Y true to get y for the given x, false to get x for the given y
	 * @return the other coordinate of the point on the curve
	 */
	public static double calcValueFrom(double xy, boolean Y)
	{
		if (Y)
		{
			return yFromX(xy);
		}
		return xFromY(xy);
	}

	private static double xFromTemperature(double t)
	{
		double t1 = 1e3 / t;
		double t2 = t1 * t1;
		double t3 = t2 * t1;
		if (t <= 4000)
		{
			return -0.2661239 * t3 - 0.2343589 * t2 + 0.8776956 * t1 + 0.179910;
		}
		return -3.0258469 * t3 + 2.1070379 * t2 + 0.2226347 * t1 + 0.240390;
	}

	private static double yFromX(double x)
	{
		double x2 = x * x;
		double x3 = x2 * x;
		if (x >= X_2222K)
		{
			return -1.1063814 * x3 - 1.34811020 * x2 + 2.18555832 * x - 0.20219683;
		}
		if (x >= X_4000K)
		{
			return -0.9549476 * x3 - 1.37418593 * x2 + 2.09137015 * x - 0.16748867;
		}
		return 3.0817580 * x3 - 5.87338670 * x2 + 3.75112997 * x - 0.37001483;
	}

	/**
	 * Inverts yFromX by bisection between 25000 K and 2222 K, where y rises with x. A y outside
	 * that part of the curve gives the x of its nearest end.
	 */
	private static double xFromY(double y)
	{
		double lo = xFromTemperature(MAX_TEMP);
		double hi = X_2222K;
		if (y <= yFromX(lo))
		{
			return lo;
		}
		if (y >= yFromX(hi))
		{
			return hi;
		}
		for (int i = 0; i < 60; i++)
		{
			double mid = (lo + hi) / 2;
			if (yFromX(mid) < y)
			{
				lo = mid;
			}
			else
			{
				hi = mid;
			}
		}
		return (lo + hi) / 2;
	}
}
