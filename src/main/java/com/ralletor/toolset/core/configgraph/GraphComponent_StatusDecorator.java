/*
 * Paints device status around a graph component image. The decorator reserves a centred region 10
 * pixels larger than the image in each dimension and fills it with a colour chosen from the
 * component's status. Blinking statuses are filled only while a shared flag is on. That flag is
 * toggled by one background thread, started when the class loads and shared by every instance.
 * After the image is painted, a disabled device is covered with a hatch pattern, and a
 * not-connected or standby device gets an overlay icon.
 */
package com.ralletor.toolset.core.configgraph;

import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class GraphComponent_StatusDecorator implements GraphComponentDecorator {
   /**
    * Held statically so one toggling thread serves every decorator instance.
    */
   private static GraphComponent_StatusDecorator.BlinkThread blinkThread;
   /**
    * Milliseconds between toggles; on and off last 250 ms each, so a blinking status completes one
    * cycle every 500 ms.
    */
   private static long blinkTime = 250L;
   private static boolean blinkOn = false;

   public GraphComponent_StatusDecorator() {
   }

   public DecoratorRegionSuggestion getSuggestionBeforePaint(AbstractGraphComponent gc, Graphics2D g2, Rectangle imageRegion) {
      // Adds 10 pixels to each side total, for example a 64x64 image gives a 74x74 region,
      // matching the rectangle filled in decorateBeforePaint.
      int width = imageRegion.width + 10;
      int height = imageRegion.height + 10;
      DecoratorRegionSuggestion suggestion = new DecoratorRegionSuggestion();
      suggestion.setDimension(new Dimension(width, height));
      suggestion.setPosition(com.ralletor.toolset.core.configgraph.DecoratorRegionSuggestion.Position.CENTER);
      suggestion.setDecorator(this);
      return suggestion;
   }

   public void decorateBeforePaint(AbstractGraphComponent gc, Graphics2D g2, Rectangle imageRegion, int x_offset, int y_offset) {
      // Only WARNING_BLINK and ERROR_BLINK blink.
      boolean isBlinking = false;
      if (gc.getDeviceStatus().equals(AbstractGraphComponent.Status.WARNING_BLINK) || gc.getDeviceStatus().equals(AbstractGraphComponent.Status.ERROR_BLINK)) {
         isBlinking = true;
      }

      // Warning states become orange, error states red, NOTCONNECTED gray, NORMAL dark green and
      // UNKNOWN black; any other status falls back to gray.
      Color statusColor = null;
      if (!gc.getDeviceStatus().equals(AbstractGraphComponent.Status.WARNING) && !gc.getDeviceStatus().equals(AbstractGraphComponent.Status.WARNING_BLINK)) {
         if (!gc.getDeviceStatus().equals(AbstractGraphComponent.Status.ERROR) && !gc.getDeviceStatus().equals(AbstractGraphComponent.Status.ERROR_BLINK)) {
            if (gc.getDeviceStatus().equals(AbstractGraphComponent.Status.NOTCONNECTED)) {
               statusColor = Color.GRAY;
            } else if (gc.getDeviceStatus().equals(AbstractGraphComponent.Status.NORMAL)) {
               statusColor = Color.GREEN.darker();
            } else if (gc.getDeviceStatus().equals(AbstractGraphComponent.Status.UNKNOWN)) {
               statusColor = Color.BLACK;
            } else {
               statusColor = Color.GRAY;
            }
         } else {
            statusColor = Color.RED;
         }
      } else {
         statusColor = Color.ORANGE;
      }

      // blinking states are only painted during the "on" phase
      if (!isBlinking || blinkOn) {
         g2.setColor(statusColor);
         // Uses the same plus-10 size as the suggestion, so the fill covers exactly the region
         // requested before painting.
         int width = imageRegion.width + 10;
         int height = imageRegion.height + 10;
         g2.fillRect(x_offset, y_offset, width, height);
      }

   }

   public void decorateAfterPaint(AbstractGraphComponent gc, Graphics2D g2, Rectangle region, int x_offset, int y_offset, Rectangle imageRegion) {
      AbstractDeviceDataObject device = gc.getDataObject();
      if (!device.isEnabled()) {
         // A 5x5 ARGB tile with one diagonal line; tiled over the region it forms a light gray
         // hatch marking a disabled device.
         BufferedImage bi = new BufferedImage(5, 5, 2);
         Graphics2D big = bi.createGraphics();
         big.setColor(Color.lightGray);
         big.setBackground(null);
         big.drawLine(0, 0, 5, 5);
         Rectangle r = new Rectangle(0, 0, 5, 5);
         TexturePaint paint = new TexturePaint(bi, r);
         paint.getTransparency();
         g2.setPaint(paint);
         // The hatch is shifted 5 pixels right and down from the offset, the inset left by the
         // 10-pixel enlargement.
         g2.fillRect(x_offset + 5, y_offset + 5, region.width, region.height);
      }

      // The no-connection icon has priority; the standby icon is drawn only for a connected
      // device.
      if (gc.getDeviceStatus().equals(AbstractGraphComponent.Status.NOTCONNECTED)) {
         ImageIcon noConnImage = ImageLoader.getImageIcon("/images/general/no_connection.png");
         g2.drawImage(noConnImage.getImage(), x_offset + 25, y_offset + 54, 35, 35, null);
      } else if (device.isDeviceInStandby()) {
         ImageIcon noConnImage = ImageLoader.getImageIcon("/images/general/sleep.png");
         g2.drawImage(noConnImage.getImage(), x_offset + 72, y_offset + 5, 55, 45, null);
      }

   }

   static {
      // Runs once when the class is first loaded, so blinking starts before any decorator paints.
      blinkThread = new GraphComponent_StatusDecorator.BlinkThread();
      blinkThread.start();
   }

   static class BlinkThread extends Thread {
      public BlinkThread() {
         super("GraphComponent_StatusDecorator_BlinkThread");
      }

      /**
       * Loops forever, flipping the shared flag after each sleep; an interrupted sleep still flips
       * it, just sooner.
       */
      public void run() {
         while(true) {
            try {
               Thread.sleep(GraphComponent_StatusDecorator.blinkTime);
            } catch (Exception e) {
            }

            GraphComponent_StatusDecorator.blinkOn = !GraphComponent_StatusDecorator.blinkOn;
         }
      }
   }
}
