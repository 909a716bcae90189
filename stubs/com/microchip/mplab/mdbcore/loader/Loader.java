// Stand-in for MPLAB X's debugger core: reads and writes an Intel HEX file.
package com.microchip.mplab.mdbcore.loader;

public interface Loader {
    void Load(String fileName) throws Exception;

    void Save(String fileName, boolean unusedFlag) throws Exception;
}
