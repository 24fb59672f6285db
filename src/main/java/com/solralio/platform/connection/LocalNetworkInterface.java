package com.solralio.platform.connection;

import com.solralio.platform.logger.Logger;

import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import logging.LogLevel;

 public class LocalNetworkInterface {
     private long  ownerId;

    /**
     * base constructor
     * @param ownerId owner id
     */
    public LocalNetworkInterface(long ownerId) {
        this.ownerId = ownerId ;
    }

    /*
      All network interfaces follow the same sequence of operations,
      1"Enumerate all known network interfaces",
      2 "Enumerate all interface addresses for the current network interface",
      3 "Add the current interface address to the result set",
      4"end current network interface iteration"
      5 "end all network interface iterations"

      Each address is stored with its network prefix length, without any "%" scope suffix.
     */
     public HashMap<String, Short> getLocalIpAddresses() {
         HashMap<String,Short> result = new HashMap<>();

         LogLevel logLevel;
         String logMessage;

         Logger.log(LogLevel.LOG_DEBUG, "LocalNetworkInterface getting network interfaces.");
         Enumeration<NetworkInterface> networkInterfaces = null;
         /*
          (1) Enumerate all known network interfaces.
         */
         try {
             networkInterfaces = NetworkInterface.getNetworkInterfaces();
         } catch (SocketException e) {
             Logger.log(LogLevel.LOG_WARN,"LocalNetworkInterface Unable to retrieve network interfaces. " + e.getMessage());
         }

         if (networkInterfaces != null) {

             while(networkInterfaces.hasMoreElements()){

                /*
                  For the interface we are currently enumerating,
                 */
                 boolean valid;
                 NetworkInterface ni = networkInterfaces.nextElement();
/*
                  Only enter this block if the current network interface is valid. We want to skip
                  any loopbacks that are bound to localhost or any network adapters that are inactive.
                 */
                 Logger.log(LogLevel.LOG_DEBUG, "LocalNetworkInterface checking interface " + ni.getDisplayName());
                 try {
                     valid = !ni.isLoopback() && ni.isUp();
                 } catch (SocketException e) {
                     /*
                      Skip this network interface if we cannot check the loop back or active state.
                     */
                     Logger.log(LogLevel.LOG_WARN, "LocalNetworkInterface Cannot check loopback or up. " + e.getMessage());
                     continue;
                 }

                 if (valid) {
                     Logger.log(LogLevel.LOG_DEBUG, "LocalNetworkInterface found valid interface");
                    /*
                    (2)  Enumerate all interface addresses for the current network interface.
                    */
                     List<InterfaceAddress> interfaces = ni.getInterfaceAddresses();
                     for (InterfaceAddress i : interfaces ) {

                          /*
                          (3) Add the current interface address to the result set.
                          */
                         String intAddr = i.getAddress().getHostAddress();
                         int offset = intAddr.indexOf('%');
                         if (offset != -1) {
                             intAddr = intAddr.substring(0, offset);
                         }
                         result.put(intAddr, i.getNetworkPrefixLength());
                     } // for each interface

                 } // if the network interface is valid
             }
         }
         /*
         (5) After iterating through all network interfaces, return the result set.
         */
         if (result.isEmpty()) {
           logMessage = "LocalNetworkInterface Did not find any addresses.";
           logLevel = LogLevel.LOG_WARN;
           Logger.log(logLevel, logMessage);
         }
        return result;
    }

}
