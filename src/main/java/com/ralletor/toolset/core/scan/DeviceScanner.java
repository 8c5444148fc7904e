package com.ralletor.toolset.core.scan;

import com.ralletor.afw.log.Logger;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.toolset.core.settings.ToolsetCoreSettings;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class DeviceScanner uses Java API (UDP broadcast) and an ARP scan to scan the network for available Barco devices.
 *
 */
public class DeviceScanner
{
  /**
   * The list of listeners is a plain ArrayList, so listeners should be added before startScan.
   * Every callback comes from the discovery thread.
   */
  private Logger logger = Logger.getInstanceFor(this);
  private List< DeviceScanListener > scanListeners = new ArrayList< DeviceScanListener >();
  private List< EthernetDeviceScanItem > scanItems = new ArrayList< EthernetDeviceScanItem >();
  ArpScannerUtil arpScanner;
  
  /**
   * The total estimated effort of the broadcast and ARP scans.
   */
  private int totalEffort = 0;

  /**
   * The effort of the other (ARP) scan that is already done.
   */
  private int otherDoneEffort = 0;

  /**
   * The effort of the local (broadcast) scan that is already done.
   */
  private int localDoneEffort = 0;

  /**
   * Add a listener for scan events
   * 
   * @param listener
   *          a DeviceScanListener object
   */
  public void addScanListener( DeviceScanListener listener )
  {
    scanListeners.add( listener );
  }

  /**
   * Notify listeners that this scan object has finished scanning its batch of devices
   * 
   * @param error
   *          the error causing the finish, may be null
   */
  private void notifyListenersFinished( Exception error )
  {
    for ( DeviceScanListener tmp : scanListeners ) {
      tmp.onScanFinished( this, error );
    }
  }

  /**
   * Notify listeners that this scan object has performed an intermediate processing step
   * 
   * @param error
   *          the error causing the step, may be null
   */
  private void notifyListenersIntermediate( Exception error )
  {
    for ( DeviceScanListener tmp : scanListeners ) {
      tmp.onScanIntermediate( this, error );
    }
  }

  /**
   * Notify listeners of the number of effort to be done by the complete scan
   * 
   * @param totalEffort
   *          the total effort number
   */
  private void notifyListenersEstimatedEffort( int totalEffort )
  {
    for ( DeviceScanListener tmp : scanListeners ) {
      tmp.onScanEstimatedEffort( totalEffort );
    }
  }

  /**
   * Notify listeners of the amount of effort done so far
   * 
   * @param done
   *          the effort already done
   */
  private void notifyListenersEstimatedDone( int done )
  {
    for ( DeviceScanListener tmp : scanListeners ) {
      tmp.onScanEstimatedDone( done );
    }
  }

  /**
   * This returns the live list. startScan clears it and the discovery thread fills it, so read it
   * after onScanFinished.
   */
  public List< EthernetDeviceScanItem > getList()
  {
    return scanItems;
  }

  /**
   * Prints 16 bytes per row with an extra space after the eighth, then an ASCII column showing '.'
   * for non-printable bytes. For example, size 20 gives two rows, and the second is padded after 4
   * bytes. Bytes above 127 are negative as Java bytes and print as '.'.
   */
  public void DebugDumpBuf( byte[] buf, int size )
  {
    StringBuilder sb = new StringBuilder();
    int offset = 0;
    sb.append( String.format( "Hex dump of %d bytes\n", size ) );
    while ( size > 0 ) {

      int i;
      for ( i = 0; i < 16; i++ ) {
        if ( i < size )
          sb.append( String.format( "%02x", buf[ offset + i ] & 0xff ) ).append( " " );
        else
          sb.append( "   " );
        if ( i == 7 )
          sb.append( " " );
      }
      sb.append( " |" );
      for ( i = 0; i < 16; i++ ) {
        char ch = 0;
        if ( i < size ) {
          if ( buf[ offset + i ] >= 32 && buf[ offset + i ] < 127 ) {
            ch = (char) ( buf[ offset + i ] & 0xff );
          }
          else {
            ch = '.';
          }
        }
        else {
          ch = ' ';
        }
        sb.append( String.format( "%c", ch ) );

      }
      sb.append( "|" );
      sb.append( "\n" );
      size -= 16;
      offset += 16;
    }
    System.out.println( sb.toString() );
  }

  /**
   * Start scanning the network for available Barco devices.
   */
  public void startScan()
  {

    // The counters and the list are reset on the caller's thread, so a new scan reports from zero
    // and earlier results are dropped.
    totalEffort = 0;
    otherDoneEffort = 0;
    localDoneEffort = 0;

    scanItems.clear();
    // The scan runs on its own thread and startScan returns at once.
    Thread discoveryThread = new Thread( "DiscoveryThread" ) {

      public void run()
      {
        // The discovery probe is one '?' byte sent to the broadcast address.
        byte[] buf = new byte[ 1 ];
        buf[ 0 ] = (byte) '?';
        InetAddress address = null;
        try {
          address = Inet4Address.getByName( Settings.getInstance().getSetting( ToolsetCoreSettings.SCAN_BROADCAST_ADDRESS ) );
        }
        catch ( UnknownHostException e1 ) {
          logger.error( "Failed to create inet address " + e1.toString() );
          notifyListenersFinished( e1 );
          return;
        }
        int port = Settings.getInstance().getSettingAsInt( ToolsetCoreSettings.SCAN_BROADCAST_PORT );

        DatagramPacket pkt = new DatagramPacket( buf, buf.length, address, port );

        DatagramSocket dsock = null;

        if ( address == null ) {
        }
        else {
          try {
            dsock = new DatagramSocket();
          }
          catch ( SocketException e1 ) {
            // Each setup failure reports onScanFinished with the error and returns. After the
            // socket exists it is closed first, and no effort events are sent.
            logger.error( "Failed to create datagram socket", e1 );
            notifyListenersFinished( e1 );
            return;
          }
          try {
            dsock.setBroadcast( true );
          }
          catch ( SocketException e1 ) {
            dsock.close();
            logger.error( "failed to set datagram socket to broadcast", e1 );
            notifyListenersFinished( e1 );
            return;
          }

          try {
            dsock.send( pkt );
          }
          catch ( IOException e1 ) {
            dsock.close();

            logger.error( "failed to send datagram socket for broadcast", e1 );
            notifyListenersFinished( e1 );
            return;
          }

          // Estimate the total number of effort
          totalEffort = 3;
          // Three units stand for the broadcast phase and are reported done in one step after
          // collection. The ARP scanner adds its own estimate. The total is reported before the
          // ARP scan is started.
          totalEffort += getArpScanner().estimateEffort();

          // Report the total estimated effort.
          notifyListenersEstimatedEffort( totalEffort );

          // Launch the Arp scan in its own thread.
          getArpScanner().igniteScan();

          try {
            // Devices answer during this wait, and their replies queue in the socket until they
            // are read below.
            sleep( 3000 );
          }
          catch ( InterruptedException e1 ) {
            dsock.close();

            logger.error( "Failed to send broadcast packet sleep", e1 );
            notifyListenersFinished( e1 );
            return;
          }
          // A reply longer than 10240 bytes (2048 * 5) is cut to the buffer size.
          byte[] bcReplyBuff = new byte[ 2048 * 5 ];
          DatagramPacket bcReplyPkt = new DatagramPacket( bcReplyBuff, bcReplyBuff.length );
          try {
            // The replies are already queued from the 3000 ms wait, so this 20 ms timeout ends the
            // collection loop once the queue is empty. The SocketTimeoutException it throws is the
            // normal exit and is ignored.
            dsock.setSoTimeout( 20 );
          }
          catch ( SocketException e1 ) {
            dsock.close();

            logger.error( "Failed to send broadcast packet soTimeoput failed", e1 );
            notifyListenersFinished( e1 );
            return;
          }
          try {
            // Collect replies until the receive times out
            while ( true ) {
              dsock.receive( bcReplyPkt );
              if ( bcReplyPkt.getLength() != 0 ) {
                // The item parses the shared buffer in its constructor, so the next receive can
                // overwrite bcReplyBuff without changing items already stored.
                try {
                  EthernetDeviceScanItem item = new EthernetDeviceScanItem( bcReplyPkt.getData(), bcReplyPkt.getLength() );
                  scanItems.add( item );
                  logger.debug( "Discovered: " + item );
                }
                catch ( RuntimeException parseError ) {
                  logger.error( "Ignoring unparsable broadcast reply: " + parseError.getMessage(), parseError );
                }
              }
              // A zero-length datagram also ends collection, without waiting for the timeout.
              if ( !( bcReplyPkt.getLength() != 0 ) )
                break;
            }
          }
          catch ( SocketTimeoutException exception ) {
          }
          catch ( IOException e ) {
            logger.error( "Receiving broadcast packages failed: " + e.getMessage(), e );
          }
          finally {
            // This runs after a timeout or a receive error, so ARP results are still added and
            // listeners still get onScanFinished.
            try {

              // Report the # of effort of the broadcast scan.
              localDoneEffort = 3;
              // For example, with an ARP estimate of 7 the total is 10. If ARP has reported 5 so
              // far, listeners get 3 + 5 = 8.
              notifyListenersEstimatedDone( otherDoneEffort + localDoneEffort );
              notifyListenersIntermediate( null );

              dsock.close();

              // Add the devices found by the ARP scan
              doARPScan( scanItems );
            }
            catch ( Exception exception ) {
              logger.error( "Arp scan exception: " + exception.getMessage(), exception );
            }
            finally {
              // Now sort the list before returning.
              Collections.sort( scanItems, new EthernetDeviceScanItemComparator() );

              // Broadcast to listeners that this process is completed.
              notifyListenersFinished( null );
            }
          }
        }
      }
    };
    discoveryThread.start();
  }

  /**
   * Perform an ARP scan and add found items to the given scanItems.
   * 
   * @param scanItems
   *          list of scanned items, see {@link #getList()}
   */
  private void doARPScan( List< EthernetDeviceScanItem > scanItems )
  {

    logger.debug( "ARP scan" );
    Map< String, String > scannedTmp;

    // do an ARP scan to gather the remaining devices
    scannedTmp = getArpScanner().doScan();
    // skip if the scan returned nothing
    if ( scannedTmp != null ) {
      // run through hashmap
      Iterator it = scannedTmp.entrySet().iterator();
      while ( it.hasNext() ) {
        Map.Entry pairs = (Map.Entry) it.next();
        // Entries are removed as they are read, so the map returned by doScan is empty afterwards.
        it.remove();

        // create tmp string with data formatted the same as used for the
        // broadcast scan
        String tmpData = "hostname=-;" + "ip-address=" + pairs.getKey() + ";" + "type=FSERIES;" + "mac-address="
            + pairs.getValue() + ";";

        // split data
        EthernetDeviceScanItem itemToAdd = new EthernetDeviceScanItem( tmpData.getBytes(), tmpData.length() );

        // add the device information to the overall item list, unless the broadcast found it already
        boolean found = false;
        for ( EthernetDeviceScanItem item : scanItems )
          found |= pairs.getKey().equals( item.getIPAddress() );
        if ( !found )
          scanItems.add( itemToAdd );
      }
    }
  }

  /**
   * Returns the ArpScannerUtil
   * 
   * @return the ArpScannerUtil
   */
  private ArpScannerUtil getArpScanner()
  {
    // The scanner is created once and reused by later scans. Its progress callback adds the
    // broadcast part already done.
    if ( arpScanner == null ) {
      arpScanner = new ArpScannerUtil() {

        @Override
        public void onScanEstimatedDone( int done )
        {
          // Set the number of other effort that are already done.
          otherDoneEffort = done;

          // Report the combined effort done so far.
          notifyListenersEstimatedDone( localDoneEffort + otherDoneEffort );
        }

      };
    }
    return arpScanner;
  }
}
