package com.ralletor.toolset.core.scan;

import java.util.Comparator;

/**
 * 
 * Comparator that compares the device information provided by {@link EthernetDeviceScanItem}. This will be used for
 * sorting out the {@link EthernetDeviceScanItem} instances. It will first compare the device types, then the hostnames
 * and finally the IP addresses.
 * 
 */
public class EthernetDeviceScanItemComparator implements Comparator< EthernetDeviceScanItem >
{

  @SuppressWarnings( "boxing" )
  public int compare( EthernetDeviceScanItem item01, EthernetDeviceScanItem item02 )
  {

    // Get the device types of both scanned items.
    String tmpType01 = addSpacing( item01.getType(), 10 );
    String tmpType02 = addSpacing( item02.getType(), 10 );

    // Get the hostnames of both scanned items.
    String tmpHostName01 = addSpacing( item01.getHostname(), 20 );
    String tmpHostName02 = addSpacing( item02.getHostname(), 20 );

    // A null IP address is concatenated as "null".
    return ( tmpType01 + tmpHostName01 + item01.getIPAddress() ).compareTo( ( tmpType02 + tmpHostName02 + item02
        .getIPAddress() ) );
  }

  /**
   * Pads the given data with spaces up to the given length and converts it to upper case.
   * 
   * @param data
   *          the data to pad, may be null
   * @param length
   *          the minimal length
   * 
   * @return the padded upper case data, or an empty string for null
   */
  private String addSpacing( String data, int length )
  {
    StringBuffer alteredData = new StringBuffer( "" );
    if ( data != null ) {
      alteredData.append( data );
      while ( alteredData.toString().length() < length ) {
        alteredData.append( " " );
      }
    }
    return alteredData.toString().toUpperCase();
  }

}
