/*
 * Computes a checksum for a hex file on a named PIC device from the command line and prints it in
 * hex. Arguments are checked first and stored in static fields, then an assembly for the device
 * loads the file and a checksum is asked of that same assembly. With -i, the loaded image is saved
 * back over the input file. Failures end the process with exit code 2, 3 or 4.
 */
package checksum;

import com.microchip.mplab.mdbcore.assemblies.assembly.MCAssembly;
import com.microchip.mplab.mdbcore.checksum.Checksum;
import com.microchip.mplab.mdbcore.loader.Loader;

public class Main {
    /**
     * Stays false unless exactly three arguments are given.
     */
    private static boolean inPlace = false;
    private static String fileName;
    private static String deviceName;

    private final static String
    HELP = "Usage:\n\tjava -jar checksum.jar [-i] Device File.hex\n\t"+
           " -i (optional), modify in place File.hex to contain checksum in user id memory"+
           "\tDevice example: PIC18F452\n\tFile.hex is a hex file";

    /**
     * Pairs each error message with the exit code the process ends with.
     */
    private enum AppInternalError{
        INVALID_NUMBER_OF_PARAMETERS("Invalid number of parameters",2),
        MISSING_IN_PLACE("First parameter must be -i",3),
        EXCEPTION("Exception: ",4);

        private String value;
        private int code;

        private AppInternalError(String value, int code) {
            this.value=value;
            this.code=code;
        }

        public String getValue(){return value;}
        public int getCode(){return code;}
    }

    private static void showHelp(){
        System.out.println(HELP);
    }

    /**
     * Must run before main reads deviceName and fileName; for example "-x PIC18F452 a.hex" prints
     * help and exits with code 3.
     */
    private static void checkArgs(String[] args){
        int errorCode=0;
        if (args.length==2){    //file name and device name
            deviceName=args[0];
            fileName=args[1];
        } else if (args.length==3){
            if (!args[0].equals("-i")) {
                System.err.println(AppInternalError.MISSING_IN_PLACE.getValue());
                errorCode = AppInternalError.MISSING_IN_PLACE.getCode();
            }
            inPlace=true;
            deviceName=args[1];
            fileName=args[2];
        }else{
            System.err.println(AppInternalError.INVALID_NUMBER_OF_PARAMETERS.getValue());
            errorCode=AppInternalError.INVALID_NUMBER_OF_PARAMETERS.getCode();
        }

        if (errorCode!=0){
            showHelp();
            System.exit(errorCode);
        }
    }


    public static void main(String[] args){
        try {
            checkArgs(args);

            System.setProperty("crownking.stream.verbosity", "quiet");

            MCAssembly assembly = new MCAssembly(deviceName);
            Loader loader = assembly.lookup(Loader.class);
            // The file is loaded before the checksum is requested from the same assembly.
            loader.Load(fileName);

            Checksum checksumCalculator = assembly.lookup(Checksum.class);
            long checksumValue = checksumCalculator.getChecksum(inPlace);

            // Writes back to the same path the file was read from.
            if (inPlace)
                loader.Save(fileName, false);

            // The value is printed in uppercase hex with no padding, so 6699 prints as
            // checksum=0x1A2B.
            System.out.println(String.format("checksum=0x%X",checksumValue));
        }catch(Exception e){
            // A null exception message prints as "Exception: null".
            System.out.println(AppInternalError.EXCEPTION.getValue()+e.getMessage());
            System.exit(AppInternalError.EXCEPTION.getCode());
        }
    }
}
