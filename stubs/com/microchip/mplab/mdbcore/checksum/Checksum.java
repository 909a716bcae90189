// Stand-in for MPLAB X's debugger core: the checksum of the program memory.
package com.microchip.mplab.mdbcore.checksum;

public interface Checksum {
    long getChecksum(boolean inPlace);
}
