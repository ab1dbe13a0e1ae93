/*
 * Holds a network interface name with its MAC address bytes, set and read through accessors
 * without any validation.
 */
package com.belnevel.symphony;

/**
 * Holds a network interface name and its MAC address.
 */
class NetworkInterfaceDesc {

    private String mName;
    private byte[] mMacAddress;

    public void setInterfaceName(String aInterfaceName) {
        mName = aInterfaceName;
    }

    public String getInterfaceName() {
        return mName;
    }

    public void setMacAddress(byte[] aMacAddress) {
        // The array reference is stored as given, so later changes the caller makes to it show up
        // in getMacAddress.
        mMacAddress = aMacAddress;
    }

    public byte[] getMacAddress(){
      return mMacAddress;
    }
}
