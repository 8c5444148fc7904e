package com.ralletor.toolset.core.scan;

import java.util.ArrayList;
import java.util.List;

/**
 * Class EthernetDeviceScanItem represents an ethernet device found on the network
 * 
 */
public class EthernetDeviceScanItem extends DeviceScanItem
{

  /** MAC address property */
  public static final String PROP_MAC = "mac-address";
  /** IP address property */
  public static final String PROP_IP = "ip-address";
  /** Host name property */
  public static final String PROP_HOSTNAME = "hostname";

  /** Broadcast address property */
  public static final String PROP_BROADCAST = "broadcast";

  /**
   * Parses key=value records. The separator is the last 0, ';', LF or CR found before the final
   * byte, or 0 if there is none. For example, "a=1;b=2;" uses ';'. Text after the last separator
   * is not stored.
   */
  public EthernetDeviceScanItem( byte[] bcReplyData, int bcReplyLen )
  {
    // Parse the discovery response packet!!

    // The separator is the last of 0, ';', '\n' or '\r' found before the final byte
    byte seperator = 0;
    for ( int i = 0; i < bcReplyLen; i++ ) {
      if ( bcReplyData[ i ] == 0 && i != bcReplyLen - 1 ) {
        seperator = 0;
      }
      else if ( bcReplyData[ i ] == 0x3B && i != bcReplyLen - 1 ) {
        seperator = 0x3B;
      }
      else if ( bcReplyData[ i ] == 0x0A && i != bcReplyLen - 1 ) {
        seperator = 0x0A;
      }
      else if ( bcReplyData[ i ] == 0x0D && i != bcReplyLen - 1 ) {
        seperator = 0x0D;
      }
    }

    StringBuilder sb = new StringBuilder();
    for ( int i = 0; i < bcReplyLen; i++ ) {
      if ( bcReplyData[ i ] == seperator ) {
        // splitItem throws IllegalStateException for a segment without '=', including an empty
        // segment between two separators. The exception leaves the constructor.
        List< String > split = splitItem( sb.toString() );
        if ( split != null && split.size() == 2 )
          setProperty( split.get( 0 ), split.get( 1 ) );

        sb = new StringBuilder();
      }
      else {
        sb.append( (char) bcReplyData[ i ] );
      }
    }
  }

  /**
   * @return device's broadcast ip address
   */
  public String getBroadcast()
  {
    return (String) props.get( PROP_BROADCAST );
  }

  /**
   * @return device's host name
   */
  public String getHostname()
  {
    return (String) props.get( PROP_HOSTNAME );
  }

  /**
   * @return device's IP address
   */
  public String getIPAddress()
  {
    return (String) props.get( PROP_IP );
  }

  /**
   * @return device's MAC address
   */
  public String getMACAddress()
  {
    return (String) props.get( PROP_MAC );
  }

  private List< String > splitItem( String item )
  {
    List< String > value = new ArrayList< String >();
    int index = item.indexOf( "=" );
    if ( index < 0 ) {
      throw new IllegalStateException( "The received item [" + item
          + "] is not supported (non-supported format, should be a key=value pair)." );
    }
    String keyString = item.substring( 0, index );
    // The split is at the first '=', so "k=a=b" gives key "k" and value "a=b". An empty key or
    // value gives an empty list, which the caller skips.
    String valueString = item.substring( index + 1, item.length() );
    if ( keyString.length() != 0 && valueString.length() != 0 ) {
      value.add( keyString );
      value.add( valueString );
    }
    return value;
  }

}
