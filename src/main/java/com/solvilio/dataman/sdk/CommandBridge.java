/*
 * Turns text commands, made of an operation word, a command name and up to three argument strings,
 * into calls on per-command CameraCommands objects and on the native BarcodeScanner. The
 * constructor fills a map from command text to those objects, using three inherited arrays read at
 * the same index. run clears its per-call fields and lets parseCommand validate the request and
 * store the parsed arguments in those fields. It then uses the returned code either as the answer
 * or as a marker that picks a special branch for the device name, the result type and the two
 * check-character commands; every other command goes to its own object. resetSDK writes a fixed
 * scanner baseline, replays stored defaults through the same objects and resets the device name.
 */
package com.solvilio.dataman.sdk;

import com.manateeworks.BarcodeScanner;

import java.util.HashMap;
import java.util.Map;

/**
 * Every registration reads commandStrings, DMCC_COMMANDS_Array and commandData at the same index
 * i, so the order of these lines must match those arrays. resetSDK starts at index 34, so
 * inserting or removing an entry shifts what that index refers to; run finds the C11 and MSI
 * option commands by their enum ordinals.
 */
class CommandBridge extends CommonData {
    /**
     * Registers one CameraCommands object per command, keyed by commandStrings[i], with the
     * constructor overload chosen by group. Entries 0 to 13 pass commandData[i] as the second
     * argument and a constant as the third, entries 14 to 33 swap these two, and entries 41 to 47
     * and 72 use overloads with extra trailing values. If two commandStrings entries are equal,
     * the later put replaces the earlier object while i still counts both.
     */
    public CommandBridge() {
        int i = 0;

        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], commandData[i], 0, true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], commandData[i], 0, true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], commandData[i], 0, true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], commandData[i], 0, true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], commandData[i], 0, true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], commandData[i], 0, true, true, false, false, 0));
        i++;

        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], commandData[i], 0, true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], commandData[i], 0, true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], commandData[i], 0, true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], commandData[i], 0, true, true, false, false, 0));
        i++;

        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], commandData[i], 1, true, true, false, false, 0));
        i++;

        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], commandData[i], 0, true, true, false, false, 0));
        i++;

        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], commandData[i], 8, true, true, false, false, 0));
        i++;

        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], commandData[i], 15, true, true, false, false, 0));
        i++;

        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 4, commandData[i], true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 4, commandData[i], true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 4, commandData[i], true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 4, commandData[i], true, true, false, false, 0));
        i++;

        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 256, commandData[i], true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 256, commandData[i], true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 256, commandData[i], true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 256, commandData[i], true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 256, commandData[i], true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 256, commandData[i], true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 256, commandData[i], true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 16, commandData[i], true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 16, commandData[i], true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 16, commandData[i], true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 16, commandData[i], true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 16, commandData[i], true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 32768, commandData[i], true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 32768, commandData[i], true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 32768, commandData[i], true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 32768, commandData[i], true, true, false, false, 0));
        i++;

        // Index 34 is the first entry that resetSDK revisits; every entry before it passes false
        // for the third and fourth flags.
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 4096, commandData[i], true, true, true, true, 1));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 256, commandData[i], true, true, true, true, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 8, commandData[i], true, true, true, true, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 8, commandData[i], true, true, true, true, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 512, commandData[i], true, true, true, true, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 16, commandData[i], true, true, true, true, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 8192, commandData[i], true, true, true, true, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], commandData[i], 4, true, true, true, true, 1, 4, 40));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], commandData[i], 4, true, true, true, true, 1, 4, 40));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], commandData[i], 4, true, true, true, true, 1, 4, 40));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], commandData[i], 4, true, true, true, true, 1, 4, 40));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], commandData[i], 4, true, true, true, true, 1, 4, 40));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], commandData[i], 4, true, true, true, true, 1, 4, 40));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], commandData[i], 4, true, true, true, true, 1, 4, 40));
        i++;

        // Entries 48 to 71 pass 0 as the second argument, and many pass commandData[i] as the last
        // one; this first entry, index 48, is the only one in the constructor with false as its
        // second flag.
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 0, commandData[i], true, false, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 0, commandData[i], true, true, true, true, commandData[i]));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 0, commandData[i], true, true, true, true, commandData[i]));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 0, commandData[i], true, true, true, true, commandData[i]));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 0, 0, true, true, false, false, commandData[i]));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 0, commandData[i], true, true, true, false, commandData[i]));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 0, commandData[i], true, true, false, false, 0));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 0, commandData[i], true, true, true, true, commandData[i]));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 0, 0, true, true, false, false, commandData[i]));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 0, commandData[i], true, true, true, true, commandData[i]));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 0, commandData[i], true, true, true, true, commandData[i]));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 0, commandData[i], true, true, true, true, commandData[i]));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 0, commandData[i], true, true, true, false, commandData[i]));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 0, 0, true, true, false, false, commandData[i]));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 0, 0, true, true, false, false, commandData[i]));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 0, commandData[i], true, true, false, false, commandData[i]));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 0, commandData[i], true, true, true, true, commandData[i]));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 0, commandData[i], true, true, false, false, commandData[i]));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 0, 0, true, true, false, false, commandData[i]));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 0, commandData[i], true, true, true, true, commandData[i]));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 0, commandData[i], true, true, true, true, commandData[i]));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 0, commandData[i], true, true, true, false, commandData[i]));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 0, commandData[i], true, true, true, false, commandData[i]));
        i++;
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], 0, 0, true, true, false, false, commandData[i]));
        i++;

        // Index 72 passes commandData[i] in four argument positions.
        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], commandData[i], commandData[i], true, true, true, true, commandData[i], commandData[i]));
        i++;

        commandStringToObjectLink.put(commandStrings[i], new CameraCommands(DMCC_COMMANDS_Array[i], commandData[i], 2, true, true, false, false, 0));
        i++;

        // With the entries above, i ends at 74, one past the last filled index, and resetSDK uses
        // this as its loop bound.
        implementedCommands = i;
    }

    public final int implementedCommands;  // number of commands registered in the constructor
    /**
     * Lookup table from command text to its handler; parseCommand, run and resetSDK all read it,
     * and no shown code changes it after the constructor.
     */
    Map<String, CameraCommands> commandStringToObjectLink = new HashMap<>();
    /**
     * Operation for the current call; clear_args sets it to null, parseCommand's first switch sets
     * it, and it stays null when that switch rejects the operation.
     */
    Operation operation;
    /**
     * Parsed argument values for the current call; -1, written by clear_args, marks an empty
     * argument, and an explicit "-1" argument looks the same as an empty one.
     */
    int arg1_cast;
    int arg2_cast;
    int arg3_cast;
    int arg_count;


    // Resets the active decoder codes and restores the command defaults.
    public void resetSDK(boolean all_defaults) {
        // These scanner calls run before the command defaults are replayed, so a default that
        // touches the same setting is applied after this fixed baseline.
        BarcodeScanner.MWBsetActiveCodes(0);
        BarcodeScanner.MWBsetActiveCodes(33088);
        BarcodeScanner.MWBsetActiveSubcodes(4, 8);
        BarcodeScanner.MWBsetActiveSubcodes(256, 0);
        BarcodeScanner.MWBsetActiveSubcodes(16, 15);
        BarcodeScanner.MWBsetActiveSubcodes(32768, 0);
        BarcodeScanner.MWBsetActiveSubcodes(64, 0);

        // Restore the defaults of the commands from index 34 on
        try {
            // With all_defaults false, only commands whose defaults and resets flags are both set
            // are restored; with true, every command with defaults is. Each restore is a SET
            // through the command object with its three stored defaults.
            if (!all_defaults) {
                for (int i = 34; i < implementedCommands; ++i) {
                    // Because the try surrounds the whole loop, an exception from one command, or
                    // a null lookup, skips all remaining restores; deviceName below is still
                    // reset.
                    CameraCommands commandObject = commandStringToObjectLink.get(commandStrings[i]);
                    if ((commandObject.defaults) && (commandObject.resets)) {
                        commandObject.run(Operation.SET, commandObject.default1, commandObject.default2, commandObject.default3);
                    }
                }
            } else {
                for (int i = 34; i < implementedCommands; ++i) {
                    CameraCommands commandObject = commandStringToObjectLink.get(commandStrings[i]);
                    if (commandObject.defaults) {
                        commandObject.run(Operation.SET, commandObject.default1, commandObject.default2, commandObject.default3);
                    }
                }
            }
        } catch (Exception e) {
            // catching exception - no reactions
        }
        deviceName = DEFAULT_DEVICE_NAME;
    }

    /**
     * Accepts a DATA.RESULT-TYPE value only if it fits in four bits, 0 to 15, and then stores it
     * and its bit array in CameraConnector; returns "0" on success and "102" otherwise. Example: 5
     * is binary 101, and after reversal bits 0 and 2 are set, giving sum 1 + 4 = 5, so
     * param_resultType becomes 5 and the array becomes true, false, true, false.
     */
    private String parseDataResultType(int dmccResultType) {
        String response = "102";
        // Negative values keep the initial "102".
        if (dmccResultType >= 0) {
            String tmp_binaryStr = Integer.toBinaryString(dmccResultType);

            // Reverse so that index i holds bit i.
            tmp_binaryStr = new StringBuilder(tmp_binaryStr).reverse().toString();

            // For 0 the string is "0", the sum stays 0 and the check passes, so all four flags are
            // cleared.
            int test_resultSum = 0;
            final int resultTypeLengthmax = 4;
            int tmp_binaryLength = tmp_binaryStr.length();
            boolean[] tmp_resultTypeArray = new boolean[resultTypeLengthmax + 7];

            // Strings longer than eleven characters, that is values of 2048 or more, skip the loop
            // and return "102".
            if (tmp_binaryLength <= (resultTypeLengthmax + 7)) {
                for (int i = 0; i < tmp_binaryLength; i++) { // Iterate through string
                    // Any digit at index 4 or above rejects the value: 16 is 10000, reversed
                    // 00001, and the check fires at index 4 before that bit is read.
                    if (i + 1 > resultTypeLengthmax) {
                        return response;
                    } else {
                        // Math.pow gives a double; the compound += casts the sum back to int.
                        test_resultSum += ((tmp_binaryStr.charAt(i) == '1') ? Math.pow(2, i) : 0);
                        tmp_resultTypeArray[i] = tmp_binaryStr.charAt(i) == '1';
                    }
                }

                // safety check. Make sure the calculations don't modify the start value.
                if (test_resultSum == dmccResultType) {
                    //copy the parameters
                    CameraConnector.param_resultType = test_resultSum;
                    // Only the first four array slots are copied, matching the four bits accepted
                    // above.
                    for (int i = 0; i < resultTypeLengthmax; ++i) {
                        CameraConnector.param_resultTypeArray[i] = tmp_resultTypeArray[i];
                    }
                    response = "0";
                } else {
                    response = "102";
                }
            }
        }
        return response;
    }

    // Checks whether the array contains the given string.
    private boolean containsString(String input, String[] list) {
        final int size = list.length;
        boolean result = false;
        for (int i = 0; i < size; i++) {
            if (input.equals(list[i])) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Validates one request and converts its arguments into arg1_cast to arg3_cast. Returns "0"
     * when the generic path applies, "101" or "102" for errors, or "501" for unsupported commands.
     * It can also return one of the markers "61", "57", "x31" and "x37", which run maps to special
     * handling.
     */
    private String parseCommand(String operation, String command, String arg1, String arg2, String arg3) {
        String response = "0";
        // The empty operation maps to OTHER; any text other than GET, SET or empty ends with "101"
        // before the command is looked up.
        switch (operation) {
            case "GET":
                this.operation = Operation.GET;
                break;
            case "SET":
                this.operation = Operation.SET;
                break;
            case "":
                this.operation = Operation.OTHER;
                break;
            default:
                response = "101";
                return response;
        }

        switch (command) {
            // BATTERY.CHARGE answers "501" whether or not it is in the map, since this case runs
            // before the lookup.
            case "BATTERY.CHARGE":
                response = "501";
                return response;
            default:
                if (!commandStringToObjectLink.containsKey(command)) {
                    response = "101";
                    return response;
                }
                // the device name is stored directly, not through its command object
                else if ((this.operation == Operation.SET) && (command.equals("DEVICE.NAME"))) {
                    // This check comes before the sets check, so DEVICE.NAME reaches run's name
                    // branch even if its object's sets flag is false.
                    response = "61";
                    return response;
                }
                // commands with a default of -501 are not supported
                else if (commandStringToObjectLink.get(command).default1 == -501) {
                    response = "501";
                    return response;
                }
                // reject SET on commands that can't be set
                else if ((this.operation == Operation.SET) && (!commandStringToObjectLink.get(command).sets)) {
                    response = "101";
                    return response;
                }
        }

        // Arguments must not be null, since isEmpty is called on them; an empty argument leaves
        // its field at the -1 from clear_args. ON and OFF become 1 and 0, and other text is parsed
        // as a decimal int, so "12" gives 12 and "abc" returns "102".
        if (!arg1.isEmpty()) {
            switch (arg1) {
                case "ON":
                    arg1_cast = 1;
                    break;
                case "OFF":
                    arg1_cast = 0;
                    break;
                default:
                    try {
                        arg1_cast = Integer.parseInt(arg1);
                    } catch (NumberFormatException e) {
                        response = "102";
                        return response;
                    }
            }
        }
        // A bad second or third argument still returns "102" after the earlier arguments were
        // stored.
        if (!arg2.isEmpty()) {
            switch (arg2) {
                case "ON":
                    arg2_cast = 1;
                    break;
                case "OFF":
                    arg2_cast = 0;
                    break;
                default:
                    try {
                        arg2_cast = Integer.parseInt(arg2);
                    } catch (NumberFormatException e) {
                        response = "102";
                        return response;
                    }
            }
        }
        if (!arg3.isEmpty()) {
            switch (arg3) {
                case "ON":
                    arg3_cast = 1;
                    break;
                case "OFF":
                    arg3_cast = 0;
                    break;
                default:
                    try {
                        arg3_cast = Integer.parseInt(arg3);
                    } catch (NumberFormatException e) {
                        response = "102";
                        return response;
                    }
            }
        }

        // The two check-character markers are returned for any operation, including OTHER, which
        // run rejects later. DATA.RESULT-TYPE gets its marker only on SET, so a GET falls through
        // to "0" and is answered by its command object.
        if (command.equals("C11.CHKCHAR")) response = "x31";
        else if (command.equals("MSI.CHKCHAR")) response = "x37";
        else if (this.operation == Operation.SET) {
            if (command.equals("DATA.RESULT-TYPE")) response = "57";
        }

        return response;
    }

    /**
     * Resets per-call state; run calls it first so values from an earlier call never fill in
     * arguments that are empty in this one.
     */
    private void clear_args() {
        operation = null;
        arg1_cast = -1;
        arg2_cast = -1;
        arg3_cast = -1;
        arg_count = 0;
    }

    /**
     * Entry point for a single text command. Returns an error code, "ON" or "OFF", the command
     * object's answer, or an empty string when a special command succeeds with nothing to report.
     */
    public String run(String operation, String command, String arg1, String arg2, String arg3) {
        clear_args();

        // Parses the operation and arguments and returns an error code or a marker for special commands.
        String tmp_errorMsg = parseCommand(operation, command, arg1, arg2, arg3);

        // The missing-value check applies only to the generic path; the marker paths skip it, so a
        // DEVICE.NAME SET with an empty argument stores the empty string.
        if ((tmp_errorMsg == "0") && (this.operation == Operation.SET) && (arg1_cast == -1)) {
            return "102"; // SET without a value
        } else if (tmp_errorMsg == "61") {
            // The raw argument text is stored, not arg1_cast, so the name is kept exactly as
            // given.
            deviceName = arg1;
            tmp_errorMsg = "";
        }
        // Handle DATA.RESULT-TYPE
        else if (tmp_errorMsg == "57") {
            // An empty argument arrives here as -1, and the negative check turns it into "102".
            tmp_errorMsg = parseDataResultType(arg1_cast);
            if (tmp_errorMsg == "0") {
                tmp_errorMsg = "";
            }
        }
        // C11.CHKCHAR
        else if (tmp_errorMsg == "x31") {
            tmp_errorMsg = "";
            // The option table is indexed with mw_command_arg2 - 1, so that field must be at least
            // 1 here.
            CameraCommands commandObject = commandStringToObjectLink.get(commandStrings[DMCC_COMMANDS.C11_CHKCHAR_OPTION.ordinal()]);
            if (this.operation == Operation.GET) {
                if (commandObject.isBarcodeSymbologySettingActive(commandObject.mw_command_arg1,
                        C11_CHKCHAR_OPTION[commandObject.mw_command_arg2 - 1])) {
                    tmp_errorMsg = "ON";
                } else {
                    tmp_errorMsg = "OFF";
                }
            } else if (this.operation == Operation.SET) {
                // The flag comes from the option command's stored mw_command_arg1 and
                // mw_command_arg2; the caller's parsed argument is not passed.
                BarcodeScanner.MWBenableFlag(commandObject.mw_command_arg1,
                        C11_CHKCHAR_OPTION[commandObject.mw_command_arg2 - 1]);
            } else {
                // Reached when the operation was empty, so it is OTHER.
                tmp_errorMsg = "101";
            }
        }
        // MSI.CHKCHAR
        else if (tmp_errorMsg == "x37") {
            tmp_errorMsg = "";
            // Unlike the C11 branch, MSI_CHKCHAR_OPTION is indexed with mw_command_arg2 directly,
            // without subtracting 1.
            CameraCommands commandObject = commandStringToObjectLink.get(commandStrings[DMCC_COMMANDS.MSI_CHKCHAR_OPTION.ordinal()]);
            if (this.operation == Operation.GET) {
                if (commandObject.isBarcodeSymbologySettingActive(commandObject.mw_command_arg1,
                        MSI_CHKCHAR_OPTION[commandObject.mw_command_arg2])) {
                    tmp_errorMsg = "ON";
                } else {
                    tmp_errorMsg = "OFF";
                }
            } else if (this.operation == Operation.SET) {
                // As in the C11 branch, the flag comes from the option command's stored fields,
                // not from the caller's argument.
                BarcodeScanner.MWBenableFlag(commandObject.mw_command_arg1,
                        MSI_CHKCHAR_OPTION[commandObject.mw_command_arg2]);
            } else {
                tmp_errorMsg = "101";
            }
        }
        else if (tmp_errorMsg == "0") {
            // Generic path: the command object performs the GET, SET or OTHER with the parsed
            // values, including -1 for any empty argument, and its string is returned unchanged.
            CameraCommands commandObject = commandStringToObjectLink.get(command);
            tmp_errorMsg = commandObject.run(this.operation, arg1_cast, arg2_cast, arg3_cast);
        }

        return tmp_errorMsg;
    }
}
