/*
 * Thin static wrapper over CIE1931WhitePointCalculator for the color diagram that adds a fixed
 * list of color temperatures and a search for an x coordinate. The two range methods pick the ends
 * of that list, and calculateXforY uses both ends to clamp its input and to bound an x scan.
 */
package com.ralletor.toolset.core.ui.colordiagram;

import com.ralletor.util.chromacity.CIE1931WhitePointCalculator;

public class WhitePointCalculator 
{
	/**
	 * Kept in ascending order, so index 0 is the lowest temperature and the last index the
	 * highest; the min and max methods below depend on this order.
	 */
	public static final int[] COLORTEMP_VALUES = new int[] {3200,4900,5400,6500,7500,9300};
	
	static public double[] getWhitePointCoordinates(final int colorTempK) {
		return CIE1931WhitePointCalculator.getWhitePointCoordinates(colorTempK);
		
	}
	
	static public double calcValueFrom(final double xy, final boolean Y) {
		return CIE1931WhitePointCalculator.calcValueFrom(xy, Y);
	}

	// Get minimum white point ccordinates
	static public double[] getMinWhitePointCoordinates() {
		// "Minimum" is taken at the highest temperature (9300 K, the last entry), so min and max
		// here are the reverse of the temperature order.
		return getWhitePointCoordinates(COLORTEMP_VALUES[COLORTEMP_VALUES.length-1]);
	}

	// Get maximum white point ccordinates
	static public double[] getMaxWhitePointCoordinates() {
		// "Maximum" is taken at the lowest temperature (3200 K, the first entry).
		return getWhitePointCoordinates(COLORTEMP_VALUES[0]);
	}
	
	static public double calculateXforY(double valueY, double weight) {
		  double calculatedX = 0;
		  double[] maxCoords = getMaxWhitePointCoordinates();
		  double[] minCoords = getMinWhitePointCoordinates();
		  double relX = 0d;
		  // Both bounds come from the y coordinate (index 1) of each end point, scaled by weight
		  // and rounded to whole numbers before valueY is clamped into them.
		  int maxVal = (int) Math.round(maxCoords[1] * weight);
		  int minVal = (int) Math.round(minCoords[1] * weight);
		  
		  valueY = Math.max(minVal, Math.min(valueY, maxVal));
		  
		  // Scans x upward from the minimum point's x to the maximum point's x in steps of 0.0001
		  // and stops at the first x whose weighted calcValueFrom result exceeds valueY. It then
		  // steps back one increment, so the result is the last x that did not exceed valueY.
		  for (relX = minCoords[0]; relX <= maxCoords[0]; relX += 0.0001) {
			  calculatedX = calcValueFrom(relX, true)*weight;
		      if (valueY < calculatedX) {
		        relX -= 0.0001;
		        break;
		     }  
		  }
		 
		  return relX;
		}
}
