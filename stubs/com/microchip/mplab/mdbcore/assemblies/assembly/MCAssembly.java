// Stand-in for MPLAB X's debugger core: a PIC18 device's memory image, in and out of Intel HEX.
package com.microchip.mplab.mdbcore.assemblies.assembly;

import com.microchip.mplab.mdbcore.checksum.Checksum;
import com.microchip.mplab.mdbcore.loader.Loader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HexFormat;
import java.util.TreeMap;

public class MCAssembly implements Loader, Checksum {
    private static final long USER_ID_ADDRESS = 0x200000;
    private final TreeMap<Long, Integer> memoryImage = new TreeMap<>();

    public MCAssembly(String deviceName) {
        if (!deviceName.startsWith("PIC18"))
            throw new IllegalArgumentException("Unknown device " + deviceName);
    }

    public <T> T lookup(Class<T> type) {
        return type.cast(this);
    }

    public void Load(String fileName) throws IOException {
        long upperAddress = 0;
        for (String line : Files.readAllLines(Path.of(fileName))) {
            byte[] record = HexFormat.of().parseHex(line, 1, line.length());
            int recordSum = 0;
            for (byte value : record)
                recordSum += value;
            if (!line.startsWith(":") || record.length != 5 + (record[0] & 0xFF) || (recordSum & 0xFF) != 0)
                throw new IOException("Malformed record " + line);
            long address = upperAddress + ((record[1] & 0xFF) << 8 | record[2] & 0xFF);
            switch (record[3]) {
                case 0 -> { // data
                    for (int i = 4; i < record.length - 1; i++)
                        memoryImage.put(address + i - 4, record[i] & 0xFF);
                }
                case 1 -> { return; } // end of file
                case 4 -> upperAddress = (record[4] & 0xFFL) << 24 | (record[5] & 0xFF) << 16; // extended linear address
            }
        }
    }

    public void Save(String fileName, boolean unusedFlag) throws IOException {
        StringBuilder hexFile = new StringBuilder();
        long upperAddress = -1;
        for (long address : memoryImage.keySet()) {
            if (address >> 16 != upperAddress) {
                upperAddress = address >> 16;
                hexFile.append(record(4, 0, (int) (upperAddress >> 8), (int) upperAddress & 0xFF));
            }
            hexFile.append(record(0, address, memoryImage.get(address)));
        }
        Files.writeString(Path.of(fileName), hexFile.append(record(1, 0)));
    }

    private static String record(int type, long address, int... data) {
        int recordSum = data.length + (int) (address >> 8) + (int) address + type;
        StringBuilder line = new StringBuilder(String.format(":%02X%04X%02X", data.length, address & 0xFFFF, type));
        for (int value : data) {
            recordSum += value;
            line.append(String.format("%02X", value));
        }
        return line.append(String.format("%02X\n", -recordSum & 0xFF)).toString();
    }

    public long getChecksum(boolean inPlace) {
        long checksumValue = memoryImage.headMap(USER_ID_ADDRESS).values().stream().mapToInt(Integer::intValue).sum() & 0xFFFF;
        if (inPlace) {
            memoryImage.put(USER_ID_ADDRESS, (int) checksumValue & 0xFF);
            memoryImage.put(USER_ID_ADDRESS + 1, (int) checksumValue >> 8);
        }
        return checksumValue;
    }
}
