package com.solvilio.dataman.sdk;

/**
 * The DMCC command table shared by CommandBridge and CameraCommands. Index i of commandStrings,
 * DMCC_COMMANDS_Array and commandData belongs to the enum constant of ordinal i, which is also
 * registration i in CommandBridge's constructor. Code masks, subcodes and flags are the scanner's
 * (com.manateeworks.BarcodeScanner).
 */
class CommonData {

    enum Operation {GET, SET, OTHER}

    enum DMCC_COMMANDS {
        // 0-13: symbology on/off, data = code mask (10 is the code/subcode pair of PDF417)
        SYMBOL_DATAMATRIX("SYMBOL.DATAMATRIX", 1),
        SYMBOL_QR("SYMBOL.QR", 2),
        SYMBOL_C128("SYMBOL.C128", 1024),
        SYMBOL_C39("SYMBOL.C39", 8),
        SYMBOL_UPC_EAN("SYMBOL.UPC-EAN", 256),
        SYMBOL_C93("SYMBOL.C93", 512),
        SYMBOL_CODABAR("SYMBOL.CODABAR", 128),
        SYMBOL_AZTECCODE("SYMBOL.AZTECCODE", 32),
        SYMBOL_C11("SYMBOL.C11", 4096),
        SYMBOL_MSI("SYMBOL.MSI", 8192),
        SYMBOL_PDF417("SYMBOL.PDF417", 64),
        SYMBOL_POSTAL("SYMBOL.POSTAL", 32768),
        SYMBOL_DATABAR("SYMBOL.DATABAR", 4),
        SYMBOL_C25("SYMBOL.C25", 16),
        // 14-33: subcode on/off, data = subcode
        SYMBOL_DATABAR_LIMITED("SYMBOL.DATABAR-LIMITED", 1),
        SYMBOL_DATABAR_EXPANDED("SYMBOL.DATABAR-EXPANDED", 2),
        SYMBOL_DATABAR_STACKED("SYMBOL.DATABAR-STACKED", 4),
        SYMBOL_DATABAR_OMNI("SYMBOL.DATABAR-OMNI", 8),
        SYMBOL_EAN13("SYMBOL.EAN13", 1),
        SYMBOL_EAN8("SYMBOL.EAN8", 2),
        SYMBOL_UPCA("SYMBOL.UPCA", 4),
        SYMBOL_UPCE("SYMBOL.UPCE", 8),
        SYMBOL_UPCE1("SYMBOL.UPCE1", 16),
        SYMBOL_EAN2("SYMBOL.EAN2", 32),
        SYMBOL_EAN5("SYMBOL.EAN5", 64),
        SYMBOL_I2O5("SYMBOL.I2O5", 1),
        SYMBOL_C25_STANDARD("SYMBOL.C25-STANDARD", 2),
        SYMBOL_C25_IATA("SYMBOL.C25-IATA", 4),
        SYMBOL_C25_MATRIX("SYMBOL.C25-MATRIX", 8),
        SYMBOL_C25_COOP("SYMBOL.C25-COOP", 16),
        SYMBOL_POSTNET("SYMBOL.POSTNET", 1),
        SYMBOL_PLANET("SYMBOL.PLANET", 2),
        SYMBOL_IMB("SYMBOL.IMB", 4),
        SYMBOL_ROYALMAIL("SYMBOL.ROYALMAIL", 8),
        // 34-40: the flags group, data = flag (34 and 40: the selected option)
        C11_CHKCHAR_OPTION("C11.CHKCHAR", 1),
        UPC_EAN_SUPPLEMENT("UPC-EAN.SUPPLEMENT", 0),
        C39_CHKCHAR("C39.CHKCHAR", 1),
        C39_ASCII("C39.ASCII", 2),
        C93_ASCII("C93.ASCII", 1),
        I2O5_CHKCHAR("I2O5.CHKCHAR", 1),
        MSI_CHKCHAR_OPTION("MSI.CHKCHAR", 0),
        // 41-47: minimum/maximum length, data = code mask
        C11_LENGTH("C11.LENGTH", 4096),
        C39_LENGTH("C39.LENGTH", 8),
        C93_LENGTH("C93.LENGTH", 512),
        C128_LENGTH("C128.LENGTH", 1024),
        CODABAR_LENGTH("CODABAR.LENGTH", 128),
        I2O5_LENGTH("I2O5.LENGTH", 16),
        MSI_LENGTH("MSI.LENGTH", 8192),
        // 48-50: decoder
        DEVICE_FIRMWARE_VER("DEVICE.FIRMWARE-VER", 0),
        DECODER_EFFORT("DECODER.EFFORT", 2),
        DECODER_1D_SYMBOLORIENTATION("DECODER.1D-SYMBOLORIENTATION", 0),
        // 51-73: the command list, data = default value (-501: answered by the connector)
        TRIGGER_TYPE("TRIGGER.TYPE", 2),
        TRIGGER("TRIGGER", 0),
        LIGHT_AIMER("LIGHT.AIMER", 1),
        DATA_RESULT_TYPE("DATA.RESULT-TYPE", 1),
        LIGHT_INTERNAL_ENABLE("LIGHT.INTERNAL-ENABLE", 0),
        BEEP("BEEP", 0),
        IMAGE_FORMAT("IMAGE.FORMAT", 1),
        IMAGE_QUALITY("IMAGE.QUALITY", 50),
        IMAGE_SIZE("IMAGE.SIZE", 1),
        DEVICE_NAME("DEVICE.NAME", 0),
        DEVICE_TYPE("DEVICE.TYPE", -501),
        CONFIG_DEFAULT("CONFIG.DEFAULT", 0),
        DEVICE_ID("DEVICE.ID", 1),
        FOCUS_FOCUSTIME("FOCUS.FOCUSTIME", 3),
        DEVICE_SERIAL_NUMBER("DEVICE.SERIAL-NUMBER", 0),
        DEVICE_DEFAULT("DEVICE.DEFAULT", 0),
        DECODER_MAX_SCAN_TIMEOUT("DECODER.MAX-SCAN-TIMEOUT", 60),
        LIGHT_AIMER_TIMEOUT("LIGHT.AIMER-TIMEOUT", 0),
        COM_DMCC_RESPONSE("COM.DMCC-RESPONSE", 0),
        COM_DMCC_HEADER("COM.DMCC-HEADER", 1),
        BATTERY_CHARGE("BATTERY.CHARGE", 0),
        BEEP_GOOD("BEEP.GOOD", 1),
        SYMBOL_MICROPDF417("SYMBOL.MICROPDF417", 64);

        final String commandString;
        final int data;

        DMCC_COMMANDS(String commandString, int data) {
            this.commandString = commandString;
            this.data = data;
        }
    }

    static final DMCC_COMMANDS[] DMCC_COMMANDS_Array = DMCC_COMMANDS.values();
    static final String[] commandStrings = new String[DMCC_COMMANDS_Array.length];
    static final int[] commandData = new int[DMCC_COMMANDS_Array.length];

    static {
        for (int i = 0; i < DMCC_COMMANDS_Array.length; i++) {
            commandStrings[i] = DMCC_COMMANDS_Array[i].commandString;
            commandData[i] = DMCC_COMMANDS_Array[i].data;
        }
    }

    // Upper bounds of the ordinal ranges CameraCommands.run handles: symbologies, subcodes, flags,
    // lengths, decoder; the command list follows.
    static final int[] commandGroups = {14, 34, 41, 48, 51};

    // C11 check character options 1 and 2 (1-based), MSI options 0 to 5 (0-based): scanner flags.
    static final int[] C11_CHKCHAR_OPTION = {1, 2};
    static final int[] MSI_CHKCHAR_OPTION = {1, 2, 4, 8, 16, 32};
    // 1D symbol orientations 0 to 3
    static final int[] DECODER_1D_SYMBOLORIENTATION = {1, 2, 4, 8};

    static final String libVersion = "2.0.0";
    static final String DEFAULT_DEVICE_NAME = "PhoneCamera";
    static String deviceName = DEFAULT_DEVICE_NAME;
}
