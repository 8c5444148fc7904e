package com.ralletor.toolset.core.scan;

import com.ralletor.util.lang.HostInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds hosts on local IPv4 networks by pinging addresses to fill the OS ARP cache, then reading
 * that cache and keeping only entries whose MAC contains a fixed prefix.
 */
public class ArpScannerUtil {

  private final String arpCommandWindows = "arp -a";
  private final String arpCommandUnix    = "cat /proc/net/arp";
  private final String arpCommandMac     = "arp -a";

  private final String arpFilterWindows = "00-0d-0a";
  private final String arpFilterUnix    = "00:0d:0a";
  /**
   * macOS arp prints octets without leading zeros, so this filter is the short form of the other
   * two.
   */
  private final String arpFilterMac     = "0:d:a";

  /**
   * Guards the ping counters, which are updated from many ping threads.
   */
  private final Object syncObject           = new Object();
  private volatile int pendingPingRequest = 0;
  private       int    totalPingRequest = 0;
  private       int    donePingRequest = 0;

  /**
   * Retrieves a list of IPs and corresponding MAC addresses from a list (usually the ARP cache)
   *
   * @param dataToCheck a list of IP(V4) and MAC addresses that will be parsed for results
   * @param startMAC defines the start filter for the MAC address (e.g., 00-0d-0)
   * @return a list of IPs grouped by associated MAC address
   */
  private Map<String, String> getIPsAndMacFromListWIN(List<String> dataToCheck, final String startMAC)
  {
    Map<String, String> map = new HashMap<String, String>();
    if (dataToCheck != null) {
      int index;
      for (String tmp : dataToCheck) {
        // The IP is the text before the first space.
        index = tmp.indexOf(" ");
        if (index > -1) {
          String ipData = tmp.substring(0, index);
          // Callers pass lines already filtered by filterList, so startMAC is present; the MAC
          // runs from it to the next space. A repeated IP keeps the last line's MAC.
          int indexMac1 = tmp.indexOf(startMAC);
          int indexMac2 = tmp.indexOf(" ", indexMac1);
          String macData = tmp.substring(indexMac1, indexMac2);
          map.put(ipData, macData);
        }
        else {
          System.out.println("Could not parse data");
        }
      }
    }
    return map;
  }

  /**
   * Retrieves a list of IPs and corresponding MAC addresses from a list (usually the ARP cache)
   *
   * @param dataToCheck a list of IP(V4) and MAC addresses that will be parsed for results
   * @param startMAC defines the start filter for the MAC address (e.g., 00:0d:0)
   * @return a list of IPs grouped by associated MAC address
   */
  private Map<String, String> getIPsAndMacFromListUnix(List<String> dataToCheck, final String startMAC)
  {
    Map<String, String> map = new HashMap<String, String>();
    if (dataToCheck != null) {
      int index;
      for (String tmp : dataToCheck) {
        index = tmp.indexOf(" ");
        if (index > -1) {
          String ipData = tmp.substring(0, index);
          int indexMac1 = tmp.indexOf(startMAC);
          int indexMac2 = tmp.indexOf(" ", indexMac1);
          String macData = tmp.substring(indexMac1, indexMac2);
          map.put(ipData, macData);
        }
        else {
          System.out.println("Could not parse data");
        }
      }
    }
    return map;
  }

  /**
   * Retrieves a list of IPs and corresponding MAC addresses from a list (usually the ARP cache)
   *
   * @param dataToCheck a list of IP(V4) and MAC addresses that will be parsed for results
   * @param startMAC defines the start filter for the MAC address (e.g., 0:d:a)
   * @return a list of IPs grouped by associated MAC address
   */
  private Map<String, String> getIPsAndMacFromListMac(List<String> dataToCheck, final String startMAC)
  {
    Map<String, String> map = new HashMap<String, String>();
    if (dataToCheck != null) {
      int indexIp1, indexIp2;
      for (String tmp : dataToCheck) {
        // arp -a on macOS puts the IP in parentheses, so it is cut from between the first "(" and
        // ")".
        indexIp1 = tmp.indexOf("(");
        indexIp2 = tmp.indexOf(")");
        if ((indexIp1 > -1) && (indexIp2 > -1)) {
          String ipData = tmp.substring(indexIp1 + 1, indexIp2);
          int indexMac1 = tmp.indexOf(startMAC);
          int indexMac2 = tmp.indexOf(" ", indexMac1);
          String macData = tmp.substring(indexMac1, indexMac2);
          map.put(ipData, macData);
        }
        else {
          System.out.println("Could not parse data");
        }
      }
    }
    return map;
  }

  /**
   * Filters data from a list
   *
   * @param dataToCheck a list of strings
   * @param filter a filter string
   * @return a filtered list
   */
  private List<String> filterList(List<String> dataToCheck, final String filter) {
    List<String> filteredData = new ArrayList<String>();
    if (dataToCheck != null) {
      for (String tmp : dataToCheck) {
        if (tmp.contains(filter)) {
          filteredData.add(tmp);
        }
      }
    }
    return filteredData;
  }

  /**
   *
   * @param arpCommand the command that will be executed. Currently supported are:
   *                   cat /proc/net/arp (linux)
   *                   arp -a (windows and MAC)
   * @return the captured data as a list of strings. Every entry of a list represents a line of output data.
   */
  public List<String> getARPCache(String arpCommand) {
    Runtime run = Runtime.getRuntime();
    List<String> data = new ArrayList<String>();

    // Only these fixed command strings are run, so no caller text reaches Runtime.exec.
    if ((!arpCommand.equals(arpCommandWindows)) && (!arpCommand.equals(arpCommandMac)) && (!arpCommand.equals(arpCommandUnix))){
      throw new IllegalStateException("Command not supported");
    }
    else {
      Process proc;
      InputStreamReader isr = null;
      BufferedReader buf = null;

      try {

        proc = run.exec(arpCommand);
        isr = new InputStreamReader(proc.getInputStream());
        buf = new BufferedReader(isr);
        String line;
        while ((line = buf.readLine()) != null) {
          // Lines are trimmed and blank ones dropped. On an IOException the lines read so far are
          // still returned.
          if (line.trim().length() > 0) {
            data.add(line.trim());
          }
        }
        isr.close();
      }
      catch (IOException ex) {
        ex.printStackTrace();
      }
      finally {
        if (buf != null) {
          try {
            buf.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        if (isr != null) {
          try {
            isr.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    return data;
  }

  /**
   * Reads a 32-bit number and outputs the 4 bytes
   * @param i
   * @return
   */
  private byte[] toQuadByteArray ( long i )
  {
    byte[] sb = new byte[4];
    // Big-endian: the lowest byte goes last, e.g. 0x01020304 gives {1, 2, 3, 4}.
    for (int p = 0, q; p < 4; p++)
    {
      q = (int) (i & 0xFFL);
      sb[3-p] = (byte)q;
      i >>= 8;
    }
    return sb;
  }

  /**
   * Reads 4 bytes and outputs a 32-bit number
   * @param sb
   * @return
   */
  private long toLong ( byte[] sb )
  {
    long i = 0;
    for ( int p = 0, q; p < 4; p++ )
    {
      // Masking with 0xFF stops sign extension, e.g. (byte) 0xC0 is -64 but adds 192.
      q = (int) sb[p] & 0xFF;
      i <<= 8;
      i += q;
    }
    return i;
  }

  /**
   * Returns a netmask address given the prefix length of a subnet
   * @param ip IP address whose Internet Protocol family is IPv4
   * @param netPrefix the network prefix length
   * @return a netmask {@link InetAddress}
   */
  public static InetAddress getIPv4LocalNetMask(InetAddress ip, int netPrefix) {
    try {
      // Create int with MSB set (0x8000 0000)
      //  and right shift by (netPrefix - 1).
      int shiftby = (1 << 31);
      for (int i = netPrefix - 1; i > 0; i--) {
        shiftby >>= 1;
      }
      String maskString = Integer.toString((shiftby >> 24) & 255) + "."
          + Integer.toString((shiftby >> 16) & 255) + "."
          + Integer.toString((shiftby >> 8) & 255) + "."
          + Integer.toString(shiftby & 255);
      InetAddress netAddr = InetAddress.getByName(maskString);

      return netAddr;
    } catch (Exception ex) {
    }

    return  null;
  }

  private byte[] applyMask(byte[] mask, byte[] address) {
    if (mask.length != address.length) {
      return null;
    }
    byte[] result = new byte[address.length];
    for (int p = 0; p < address.length; p++)
    {
      result[p] = (byte) ((address[p] & mask[p]) & 0xFF);
    }
    return result;
  }

  /**
   * Pings every address of all local IPv4 subnets (one thread per ping) to fill the ARP cache.
   */
  public void OLD_igniteScan() {
    // Only the pending count is reset. Call estimateEffort first, because it also zeroes the done
    // count that progress is reported from.
    pendingPingRequest = 0;
    Runnable r1 = new Runnable() {
      @Override
      public void run() {
        if (HostInfo.isWindowsOS() || HostInfo.isLinuxOS() || HostInfo.isMacOS()) {
          try {
            Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
            while (nifs.hasMoreElements()) {
              NetworkInterface nif = nifs.nextElement();
              // Interfaces without a hardware address, and loopback, cannot add ARP entries.
              if (nif.getHardwareAddress() == null || nif.isLoopback()) {
                continue;
              }
              byte[] mac = nif.getHardwareAddress();
              List<InterfaceAddress> ifas = nif.getInterfaceAddresses();
              for (InterfaceAddress ifa : ifas) {
                System.out.println("ifa: " + ifa);
                InetAddress locAddress = ifa.getAddress();
                // Only IPv4 addresses with a broadcast address are scanned.
                if ((ifa.getBroadcast() == null) || (locAddress == null) || (locAddress.getAddress().length != 4)) {
                  continue;
                }

                InetAddress addressMask = getIPv4LocalNetMask(ifa.getAddress(), ifa.getNetworkPrefixLength());
                final long net = toLong(applyMask(addressMask.getAddress(), locAddress.getAddress()));
                // The number of host offsets. For /24 this is 2^8 - 1 = 255, and the loop pings
                // offsets 1 to 254, skipping the network and broadcast addresses.
                final long sub = (long) Math.pow(2, 32 - ifa.getNetworkPrefixLength()) - 1;

                for (long i = 1; i < sub; i++) {

                  // Limit the number of pending ping requests
                  while (pendingPingRequest > 100) {
                    // Keeps about 100 ping threads running at once, instead of one per address all
                    // started together.
                    Thread.sleep(100);
                  }
                  synchronized (syncObject) {
                    pendingPingRequest++;
                  }

                  final long lnet = net + i;
                  Runnable r2 = new Runnable() {
                    @Override
                    public void run() {
                      InetAddress address = null;
                      try { address = Inet4Address.getByAddress(toQuadByteArray(lnet)); } catch (UnknownHostException ex) {}
                      byte[] byteAddress = address.getAddress();

                      // The "& 0xFF" turns each signed byte into 0..255 before it is formatted as
                      // a plain integer.
                      DecimalFormat df = new DecimalFormat("#");
                      String cmd = "";
                      if (HostInfo.isWindowsOS()) {
                        // Each command sends a single echo request. The reply is never read; only
                        // the ARP entry it leaves matters.
                        cmd = "ping -w 10 -n 1 " + df.format(byteAddress[0] & 0xFF) + "." + df.format(byteAddress[1] & 0xFF) + "." + df.format(byteAddress[2] & 0xFF) + "." + df.format(byteAddress[3] & 0xFF);
                      } else if (HostInfo.isLinuxOS()) {
                        cmd = "ping -W 10 -c 1 " + df.format(byteAddress[0] & 0xFF) + "." + df.format(byteAddress[1] & 0xFF) + "." + df.format(byteAddress[2] & 0xFF) + "." + df.format(byteAddress[3] & 0xFF);
                      } else if (HostInfo.isMacOS()) {
                        cmd = "ping -W 10 -c 1 " + df.format(byteAddress[0] & 0xFF) + "." + df.format(byteAddress[1] & 0xFF) + "." + df.format(byteAddress[2] & 0xFF) + "." + df.format(byteAddress[3] & 0xFF);
                      }
                      try {
                        Process myProcess = Runtime.getRuntime().exec(cmd);
                        myProcess.waitFor();
                      }
                      catch (InterruptedException ex) {
                        System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ").format(new Date()) + "InterruptedException for cmd: " + cmd + ", error=" + ex);
                      }
                      catch (IOException ex) {
                        System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ").format(new Date()) + "IOException for cmd: " + cmd + ", error=" + ex);
                      }
                      finally {
                        // The count is updated even when the ping fails, so doScan's wait still
                        // ends. The progress hook runs while holding the lock, so an override must
                        // not block.
                        synchronized (syncObject) {
                          pendingPingRequest--;
                          donePingRequest++;
                          onScanEstimatedDone(donePingRequest);
                        }
                      }
                    }
                  };
                  Thread tt = new Thread(r2);
                  tt.start();
                }
              }
            }
          }
          catch (SocketException ex) {
            // No network, ignore
          }
          catch (InterruptedException ex) {
          }
        }
      }
    };
    Thread t = new Thread(r1);
    t.start();
  }

  /**
   * Probes all addresses of the local host's /24 network in a background thread.
   */
  public void igniteScan() {
    // This scan never increments the counter, so doScan does not wait for it.
    pendingPingRequest = 0;
    Runnable r1 = new Runnable() {
      @Override
      public void run() {
        try {
          String tmpIpA = InetAddress.getLocalHost().getHostAddress();
          int index = tmpIpA.lastIndexOf(".");
          // Keeps the text up to and including the last dot, so the local /24 is assumed whatever
          // the real prefix is.
          String tmpIp = tmpIpA.substring(0, index + 1);
          for (int i = 1; i < 256; i++) {
            String tmpAddress = tmpIp + i;
            InetAddress inet = InetAddress.getByName(tmpAddress);
            int delay = 5;
            // The result is ignored. The probe only serves to make the OS resolve the neighbour's
            // MAC.
            inet.isReachable(delay);
          }
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    };
    Thread t = new Thread(r1);
    t.start();
    // Not wait
  }

  public Map<String, String> doScan() {

    // Ensure ping is done (blocking call)
    try {
      do {
        // Sleeps at least once, then until every counted ping has finished.
        Thread.sleep( 100 );
      } while (pendingPingRequest > 0);
    }
    catch (InterruptedException ex) {
    }

    Map<String, String> tmp = null;
    // Returns null on any other OS.
    if (HostInfo.isWindowsOS()) {
      List<String> tmpData = getARPCache(arpCommandWindows);
      tmpData = filterList(tmpData, arpFilterWindows);
      tmp = getIPsAndMacFromListWIN(tmpData, arpFilterWindows);
    } else if (HostInfo.isLinuxOS()) {
      List<String> tmpData = getARPCache(arpCommandUnix);
      tmpData = filterList(tmpData, arpFilterUnix);
      tmp = getIPsAndMacFromListUnix(tmpData, arpFilterUnix);
    } else if (HostInfo.isMacOS()) {
      List<String> tmpData = getARPCache(arpCommandMac);
      tmpData = filterList(tmpData, arpFilterMac);
      tmp = getIPsAndMacFromListMac(tmpData, arpFilterMac);
    }
    return tmp;
  }

  /**
   * Estimate the total effort ...
   */
  public long estimateEffort() {
    pendingPingRequest = 0;
    totalPingRequest = 0;
    donePingRequest = 0;
    if (HostInfo.isWindowsOS() || HostInfo.isMacOS()  || HostInfo.isLinuxOS())  {
      try {
        Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
        while (nifs.hasMoreElements()) {
          NetworkInterface nif = nifs.nextElement();
          if (nif.getHardwareAddress() == null || nif.isLoopback()) {
            continue;
          }
          byte[] mac = nif.getHardwareAddress();
          List<InterfaceAddress> ifas = nif.getInterfaceAddresses();
          for (InterfaceAddress ifa : ifas) {
            InetAddress locAddress = ifa.getAddress();
            if ((ifa.getBroadcast() == null) || (locAddress == null) || (locAddress.getAddress().length != 4)) {
              continue;
            }

            final long sub = (long) Math.pow(2, 32 - ifa.getNetworkPrefixLength()) - 1;
            // Adds 2^(32 - prefix) - 1 per address, e.g. 255 for a /24.
            totalPingRequest = (int) (totalPingRequest + sub);
          }
        }
      } catch (SocketException ex) {
      }
    }
    return totalPingRequest;
  }

  /**
   * Hook for progress. It is called with syncObject held, once per finished ping.
   */
  public void onScanEstimatedDone(int donePingRequest) {
  }

  // ============================================================================
  // test
  //
  public static void main(String[] args) throws Exception  {
    ArpScannerUtil arpScannerUtil = new ArpScannerUtil();
    arpScannerUtil.doScan();
  }
}
