/*
 * Each instance describes one DMCC command, and run carries out a GET, SET or OTHER request for
 * it, either through the BarcodeScanner decoder calls or through static fields of CameraConnector,
 * and returns a text reply. The command's ordinal is compared with the ascending bounds in
 * commandGroups to pick a branch: symbology on/off, subcode on/off, flag options, minimum length,
 * decoder settings, or the general list. SET rewrites some instance fields (mw_command_arg2,
 * mw_command_arg3 and the minimum-length state) so that a later GET on the same instance reports
 * them. Other settings live in CameraConnector statics that every instance reads and writes.
 */
package com.solvilio.dataman.sdk;

import com.manateeworks.BarcodeScanner;
import com.manateeworks.CameraManager;

class CameraCommands extends CommonData {
	/**
	 * Upper length for the minimum-length command. GET reports it and SET stores it, but no
	 * BarcodeScanner call receives it, so 40 is only what GET reports before the first accepted
	 * SET.
	 */
	private int mw_command_arg3 = 40;
	/**
	 * On/off part of the minimum-length setting. SET changes it only when the length pair is
	 * accepted; GET reports it as "ON" or "OFF".
	 */
	private boolean minlen_state_ON_OFF = true;
	public final CommonData.DMCC_COMMANDS command;
	public final int commandOrdinal;
	public final int mw_command_arg1;
	/**
	 * Not final because SET replaces it on several branches. It holds a subcode or flag mask, an
	 * option index, a level, an orientation index or an aimer value, depending on the command, and
	 * later GETs report the replaced value.
	 */
	public int mw_command_arg2;
	//How many command parameters are required by the command
	public final int arg_count;
	/**
	 * Each default is -1 unless the matching constructor argument was given; arg_count records how
	 * many were given (0 to 3).
	 */
	public final int default1;
	public final int default2;
	public final int default3;
	
	public final boolean gets;
	public final boolean sets;
	public final boolean defaults;
	public final boolean resets;
	
	/**
	 * Builds a command with no default arguments, so arg_count is 0 and all three defaults are -1.
	 */
	CameraCommands(CommonData.DMCC_COMMANDS command, int mw_command_arg1, int mw_command_arg2, boolean gets, boolean sets, boolean defaults, boolean resets) {
		this.command = command;
		this.commandOrdinal = command.ordinal();
		this.mw_command_arg1 = mw_command_arg1;
		this.mw_command_arg2 = mw_command_arg2;
		this.gets = gets;
		this.sets = sets;
		this.defaults = defaults;
		this.resets = resets;
		this.arg_count = 0;
		this.default1 = -1;
		this.default2 = -1;
		this.default3 = -1;
	}
	
	/**
	 * Same as the first constructor, but arg_count is 1 and default1 takes the extra int.
	 */
	CameraCommands(CommonData.DMCC_COMMANDS command, int mw_command_arg1, int mw_command_arg2, boolean gets, boolean sets, boolean defaults, boolean resets, int arg1) {
		this.command = command;
		this.commandOrdinal = command.ordinal();
		this.mw_command_arg1 = mw_command_arg1;
		this.mw_command_arg2 = mw_command_arg2;
		this.gets = gets;
		this.sets = sets;
		this.defaults = defaults;
		this.resets = resets;
		this.arg_count = 1;
		this.default1 = arg1;
		this.default2 = -1;
		this.default3 = -1;
	}
	
	/**
	 * arg_count is 2; default1 and default2 take the two trailing ints and default3 stays -1.
	 */
	CameraCommands(CommonData.DMCC_COMMANDS command, int mw_command_arg1, int mw_command_arg2, boolean gets, boolean sets, boolean defaults, boolean resets, int arg1, int arg2) {
		this.command = command;
		this.commandOrdinal = command.ordinal();
		this.mw_command_arg1 = mw_command_arg1;
		this.mw_command_arg2 = mw_command_arg2;
		this.gets = gets;
		this.sets = sets;
		this.defaults = defaults;
		this.resets = resets;
		this.arg_count = 2;
		this.default1 = arg1;
		this.default2 = arg2;
		this.default3 = -1;
	}	
	
	/**
	 * arg_count is 3 and all three defaults come from the trailing ints.
	 */
	CameraCommands(CommonData.DMCC_COMMANDS command, int mw_command_arg1, int mw_command_arg2, boolean gets, boolean sets, boolean defaults, boolean resets, int arg1, int arg2, int arg3) {
		this.command = command;
		this.commandOrdinal = command.ordinal();
		this.mw_command_arg1 = mw_command_arg1;
		this.mw_command_arg2 = mw_command_arg2;
		this.gets = gets;
		this.sets = sets;
		this.defaults = defaults;
		this.resets = resets;
		this.arg_count = 3;
		this.default1 = arg1;
		this.default2 = arg2;
		this.default3 = arg3;
	}
	
	// symbology
	private final boolean isBarcodeSymbologyActive(int codeMask) {
		// True only when every bit of codeMask is among the active codes. For example, mask 0b0110
		// against active 0b0111 gives 0b0110 and so true, while against 0b0011 it gives 0b0010 and
		// so false.
		int unionCodeMask = BarcodeScanner.MWBgetActiveCodes();
		return ((codeMask & unionCodeMask) == codeMask);
	}
	
	// symbol - subsymbology
	private final boolean isBarcodeSymbologySubcodeActive(int codeMask, int subcodeMask) {
	    // The same all-bits test, made on the active subcodes of the given code.
	    int unionSubcodeMask = BarcodeScanner.MWBgetActiveSubcodes(codeMask);
	    return ((subcodeMask & unionSubcodeMask) == subcodeMask);
	}
	
	// symbol - flags
	public final boolean isBarcodeSymbologySettingActive(int codeMask, int flagMask) {
	    // True only when all bits of flagMask are set among the flags of the given code.
	    int unionFlagMask = BarcodeScanner.MWBgetFlags(codeMask);
	    return ((flagMask & unionFlagMask) == flagMask);
	}
	
	/**
	 * Disables each flag in flagSet for the code, one call per element. An empty array makes no
	 * calls.
	 */
	private final void disableAllFlags(int codeMask, int[] flagSet) {
		for(int i = 0, flagCount = flagSet.length; i < flagCount; i++) {
			BarcodeScanner.MWBdisableFlag(codeMask, flagSet[i]);
		}
	}
	
	public String run(Operation operation, int arg1, int arg2, int arg3) {
		String result = "";
		// The first group is ordinals from 0 up to, but not including, commandGroups[0]. The later
		// groups start where the previous one ends.
		if (commandOrdinal >= 0 && commandGroups[0] > commandOrdinal) {
			if(operation == Operation.GET) { // symbology on/off commands
				// Ordinal 10 is handled as a subcode toggle that uses mw_command_arg2 as the
				// subcode mask. Every other ordinal in this group tests or toggles the whole code.
				if(commandOrdinal == 10) {
					if(isBarcodeSymbologySubcodeActive(this.mw_command_arg1, this.mw_command_arg2)) {
						result = "ON";
					} else {
						result = "OFF";
					}
				} else {
					if(isBarcodeSymbologyActive(this.mw_command_arg1)) {
						result = "ON";
					} else {
						result = "OFF";
					}
				}
			} else if(operation == Operation.SET) {
				// Only exactly 1 switches the code on. 0, 2 or a negative value all switch it off,
				// and no value is rejected.
				boolean arg1_cast = (arg1 == 1) ? true : false;
				// 1 means ON, anything else OFF
				if (arg1_cast) {
					if(commandOrdinal == 10) {
						BarcodeScanner.MWBenableSubcode(this.mw_command_arg1, this.mw_command_arg2);
					} else {
						BarcodeScanner.MWBenableCode(this.mw_command_arg1);
					}
				} else {
					if(commandOrdinal == 10) {
						BarcodeScanner.MWBdisableSubcode(this.mw_command_arg1, this.mw_command_arg2);
					} else {
						BarcodeScanner.MWBdisableCode(this.mw_command_arg1);
					}
				}
			}
		} else if (commandOrdinal >= commandGroups[0] && commandGroups[1] > commandOrdinal) { // subcode on/off commands
			if(operation == Operation.GET) {
				if(isBarcodeSymbologySubcodeActive(this.mw_command_arg1, this.mw_command_arg2)) {
					result = "ON";
				} else {
					result = "OFF";
				}
			} else if(operation == Operation.SET) {
				boolean arg1_cast = (arg1 == 1) ? true : false;
				// 1 means ON, anything else OFF
				if (arg1_cast) {
					BarcodeScanner.MWBenableSubcode(this.mw_command_arg1, this.mw_command_arg2);
				} else {
					BarcodeScanner.MWBdisableSubcode(this.mw_command_arg1, this.mw_command_arg2);
				}
			}
		} else if (commandOrdinal >= commandGroups[1] && commandGroups[2] > commandOrdinal) { // parametered commands - flags
			if(operation == Operation.GET) {
				switch(command) {
					default:
						break;	
					case C11_CHKCHAR_OPTION:
					case UPC_EAN_SUPPLEMENT:
					case MSI_CHKCHAR_OPTION:
						result = String.valueOf(this.mw_command_arg2);
						break;
					case I2O5_CHKCHAR:
					case C39_CHKCHAR:
					case C39_ASCII:
					case C93_ASCII:
						if(isBarcodeSymbologySettingActive(this.mw_command_arg1, this.mw_command_arg2)) {
							result = "ON";
						} else {
							result = "OFF";
						}
					break;
				}
			} else if(operation == Operation.SET) {
				boolean arg1_cast = (arg1 == 1) ? true : false;
				switch(command) {
					default:
						break;	
					case C11_CHKCHAR_OPTION:
						// The C11 option is 1-based: 1 or 2 picks element 0 or 1 of the
						// C11_CHKCHAR_OPTION array. The stored value must also be 1 or 2 on entry,
						// because it is read minus one as an index.
						if(!((arg1 == 1) || (arg1 == 2))) {
							result = "102";
						} else {
							// Reads whether the currently chosen option's flag is active before
							// the index is replaced. If it is, the whole set is cleared and the
							// new option's flag is enabled. Example: stored 1 with element 0
							// active, SET 2 disables both and enables element 1. If it is not
							// active, only the index changes and the decoder is untouched.
							boolean setting_ON_OFF = isBarcodeSymbologySettingActive(this.mw_command_arg1, C11_CHKCHAR_OPTION[this.mw_command_arg2-1]);
							this.mw_command_arg2 = arg1;
							if(setting_ON_OFF == true) {
								disableAllFlags(this.mw_command_arg1, C11_CHKCHAR_OPTION);
								BarcodeScanner.MWBenableFlag(this.mw_command_arg1, C11_CHKCHAR_OPTION[this.mw_command_arg2-1]);
							}
						}
						break;
					case I2O5_CHKCHAR:
						if(arg1_cast) {
							BarcodeScanner.MWBenableFlag(this.mw_command_arg1, this.mw_command_arg2);
						} else {
							BarcodeScanner.MWBdisableFlag(this.mw_command_arg1, this.mw_command_arg2);
						}
						break;
					case C39_CHKCHAR:
						if(arg1_cast) {
							BarcodeScanner.MWBenableFlag(this.mw_command_arg1, this.mw_command_arg2);
						} else {
							BarcodeScanner.MWBdisableFlag(this.mw_command_arg1, this.mw_command_arg2);
						}
						break;
					case C39_ASCII:
						if(arg1_cast) {
							BarcodeScanner.MWBenableFlag(this.mw_command_arg1, this.mw_command_arg2);
						} else {
							BarcodeScanner.MWBdisableFlag(this.mw_command_arg1, this.mw_command_arg2);
						}
						break;
					case C93_ASCII:
						if(arg1_cast) {
							BarcodeScanner.MWBenableFlag(this.mw_command_arg1, this.mw_command_arg2);
						} else {
							BarcodeScanner.MWBdisableFlag(this.mw_command_arg1, this.mw_command_arg2);
						}
						break;
					case UPC_EAN_SUPPLEMENT:
						// The accepted value is stored and passed on as the flag value itself. The
						// flag of the value stored before is cleared first.
						if (arg1 >= 0 && arg1 <= 4) {
							BarcodeScanner.MWBdisableFlag(this.mw_command_arg1, this.mw_command_arg2);
							this.mw_command_arg2 = arg1;
							arg1_cast = (arg1 > 0) ? true : false;
							//0 means OFF, 1 to 4 means ON
							if(arg1_cast) {
								BarcodeScanner.MWBenableFlag(this.mw_command_arg1, this.mw_command_arg2);
							} else {
								BarcodeScanner.MWBdisableFlag(this.mw_command_arg1, this.mw_command_arg2);
							}
						} else {
							result = "102";
						}
						break;
					case MSI_CHKCHAR_OPTION:
						// Unlike C11, the MSI option is 0-based: 0 to 5 index MSI_CHKCHAR_OPTION
						// directly. The same switch-only-if-active rule as C11 applies.
						if (arg1 >= 0 && arg1 <= 5) {
							boolean setting_ON_OFF = isBarcodeSymbologySettingActive(this.mw_command_arg1, MSI_CHKCHAR_OPTION[(this.mw_command_arg2)]);
							this.mw_command_arg2 = arg1;
							if(setting_ON_OFF == true) {
								disableAllFlags(this.mw_command_arg1, MSI_CHKCHAR_OPTION);
								BarcodeScanner.MWBenableFlag(this.mw_command_arg1, MSI_CHKCHAR_OPTION[this.mw_command_arg2 ]);
							}
						} else {
							result = "102";
						}
						break;
				}
			}
		} else if (commandOrdinal >= commandGroups[2] && commandGroups[3] > commandOrdinal) { // parameter commands - set minimum length
			// For minimum length, arg1 is the on/off switch, arg2 the lower length and arg3 the
			// upper length.
			boolean arg1_cast = (arg1 == 1) ? true : false;
			if(operation == Operation.GET) {
				String minlen_ON_OFF = minlen_state_ON_OFF ? "ON" : "OFF";
				// The reply is three space-separated fields, for example "ON 10 40".
				result = minlen_ON_OFF + " " + String.valueOf(this.mw_command_arg2) + " " + String.valueOf(this.mw_command_arg3);
			} else if(operation == Operation.SET) {
				// Both lengths must be 4 to 80, with upper ≥ lower. For example, SET 0 10 20
				// stores OFF, 10 and 20 but sets the decoder minimum to 0, while SET 1 3 20 is
				// rejected with "102" and nothing is changed.
				if ((arg2 >= 4) && 80 >= arg2 && arg3 >= arg2 && 80 >= arg3) {
					minlen_state_ON_OFF = arg1_cast;
					this.mw_command_arg2 = arg2;
					this.mw_command_arg3 = arg3;
					if (arg1_cast) {
						BarcodeScanner.MWBsetMinLength(this.mw_command_arg1, this.mw_command_arg2);
					} else {
						BarcodeScanner.MWBsetMinLength(this.mw_command_arg1, 0);
					}
				} else {
					result = "102";
				}
			} 
		} else if (commandOrdinal >= commandGroups[3]&& commandGroups[4] > commandOrdinal) { // parametered commands - decoder
			if(operation == Operation.GET) {
				switch(command) {
					default:
						break;
					case DEVICE_FIRMWARE_VER:
						// The version comes from CommonData.libVersion, not from the decoder.
						result = CommonData.libVersion;
						break;
					case DECODER_EFFORT:
						result = String.valueOf(this.mw_command_arg2);
						break;
					case DECODER_1D_SYMBOLORIENTATION:
						result = String.valueOf(this.mw_command_arg2);
						break;
				}
			} else if (operation == Operation.SET) {
				switch (command){
					default:
						break;
					case DEVICE_FIRMWARE_VER:
						// SET on the version is refused with "101"; the same code answers SET on
						// DEVICE_ID and DEVICE_SERIAL_NUMBER.
						result = "101";
						break;
					case DECODER_EFFORT:
						// The effort level must be 1 to 5. It is stored so that GET can report it,
						// and passed unchanged to MWBsetLevel.
						if (arg1 >= 1 && 5 >= arg1) {
							this.mw_command_arg2 = arg1;
							BarcodeScanner.MWBsetLevel(this.mw_command_arg2);
						} else {
							result = "102";
						}
						break;
					case DECODER_1D_SYMBOLORIENTATION:
						// The orientation 0 to 3 is stored as given, but the decoder receives the
						// matching element of the DECODER_1D_SYMBOLORIENTATION array, so GET
						// reports the index and not the direction value.
						if (arg1 >= 0 && 3 >= arg1) {
							this.mw_command_arg2 = arg1;
							BarcodeScanner.MWBsetDirection(DECODER_1D_SYMBOLORIENTATION[this.mw_command_arg2]);
						} else {
							result = "102";
						}
						break;
				}
			}
		} else if (commandOrdinal >= commandGroups[4] ) { 
			if(operation == Operation.GET) { // command list
				switch(command) {
					default:
						break;
					case TRIGGER_TYPE:
						result = String.valueOf(CameraConnector.param_triggerType);
						break;
					case LIGHT_AIMER:
						result = String.valueOf(this.mw_command_arg2);
						break;
					case LIGHT_AIMER_TIMEOUT:
						result = String.valueOf(this.mw_command_arg2);
						break;
					case LIGHT_INTERNAL_ENABLE:
						result = CameraConnector.param_startWithFlash ? "ON" : "OFF";
						break;
					case IMAGE_FORMAT:
						result = String.valueOf(CameraConnector.param_imageFormat);
						break;
					case IMAGE_QUALITY:
						result = String.valueOf(CameraConnector.param_jpegQuality);
						break;
					case IMAGE_SIZE:
						result = String.valueOf(CameraConnector.param_imageSize);
						break;
					case DATA_RESULT_TYPE:
						result = String.valueOf(CameraConnector.param_resultType);
						break;
					case DEVICE_ID:
						// Reports the int given to the constructor, or -1 if none was given.
						result = String.valueOf(this.default1);
						break;	
					case DEVICE_NAME:
						result = CommonData.deviceName;
						break;
					case DEVICE_SERIAL_NUMBER:
						result = BarcodeScanner.MWBgetDeviceID();
						break;
					case FOCUS_FOCUSTIME:
						// The focus time is stored in milliseconds and reported in whole seconds,
						// with integer division truncating: 2500 gives "2".
						result = String.valueOf(CameraConnector.param_focusTime/1000);
						break;
					case DECODER_MAX_SCAN_TIMEOUT:
						// Timeout is stored in milliseconds, reported in seconds
						result  = String.valueOf(CameraConnector.param_timeout/1000);
						break;
					case COM_DMCC_RESPONSE:
						result = String.valueOf(CameraConnector.param_dmcc_response);
						break;
					case COM_DMCC_HEADER:
						result = String.valueOf(CameraConnector.param_dmcc_header);
						break;
					case BEEP_GOOD:
						// Beep count and pitch, separated by a space, for example "1 2".
						result = String.valueOf(CameraConnector.numberOfBeeps) + " " + String.valueOf(CameraConnector.beepPitch);		
						break;
					case SYMBOL_MICROPDF417:
					if(isBarcodeSymbologySubcodeActive(this.mw_command_arg1, this.mw_command_arg2)) {
						result = "ON";
					} else {
						result = "OFF";
					}
						break;
				}
			} else if(operation == Operation.SET) { // command list with parameters
				switch(command) {
					default:
						break;
					case TRIGGER_TYPE:
						// Only trigger types 2 and 5 are accepted.
						if((arg1 == 2) || (arg1 == 5)) {
							CameraConnector.param_triggerType = arg1;
						} else {
							result = "102";
						}
						break;
					case LIGHT_AIMER:
						// The aimer value 0 or 1 is only stored on this instance for GET to
						// report.
						if((arg1 == 0) || (arg1 == 1)) {
							this.mw_command_arg2 = arg1;
						} else {
							result = "102";
						}
						break;
					case LIGHT_AIMER_TIMEOUT:
						if (arg1 >= 0 && arg1 <= 600) {
							this.mw_command_arg2 = arg1;
						} else {
							result = "102";
						}
						break;
					case LIGHT_INTERNAL_ENABLE:
						boolean arg1_cast = (arg1 == 1) ? true : false;
						// The flash setting is applied only in camera modes 0 and 3. In any other
						// mode the request is dropped without an error code, so the reply is still
						// empty.
						if((CameraConnector.param_cameraMode == 0) || (CameraConnector.param_cameraMode == 3)) {
							CameraConnector.param_startWithFlash = arg1_cast;
							CameraConnector.param_lightInternalEnable = arg1_cast;
						}
						break;
					case IMAGE_FORMAT:
						if (arg1 >= 0 && arg1  <= 2) {
							CameraConnector.param_imageFormat = arg1;
						} else {
							result = "102";
						}
						break;
					case IMAGE_QUALITY:
						if (arg1 >= 0 && arg1  <= 100) {
							CameraConnector.param_jpegQuality = arg1;
						} else {
							result = "102";
						}
						break;
					case IMAGE_SIZE:
						if (arg1 >= 0 && arg1 <= 3) {
							CameraConnector.param_imageSize = arg1;
						} else {
							result = "102";
						}
						break;
					case DATA_RESULT_TYPE:
						// Stored with no range check.
						CameraConnector.param_resultType = arg1;
						break;
					case DEVICE_ID:
						result = "101";
						break;
					case DEVICE_SERIAL_NUMBER:
						result = "101";
						break;
					case FOCUS_FOCUSTIME:
						if (arg1 >= 0 && arg1 <= 10) {
							// The seconds (0 to 10) are converted to milliseconds, and the chained
							// assignment sets both CameraManager.REFOCUSING_DELAY and
							// param_focusTime, so 3 gives 3000 for both.
							CameraManager.REFOCUSING_DELAY = CameraConnector.param_focusTime = arg1 * 1000;
						} else {
							result = "102";
						}
						break;					
					case DECODER_MAX_SCAN_TIMEOUT:
						// Only negative values are rejected; no upper limit is checked before the
						// seconds are multiplied into milliseconds.
						if (arg1 < 0) {
							result = "102";
						} else {
							CameraConnector.param_timeout = arg1  * 1000 ;
						}
						break;
					case COM_DMCC_RESPONSE:
						if (arg1 >= 0 && arg1 <= 2) {
							CameraConnector.param_dmcc_response = arg1;
						} else {
							result = "102";
						}
						break;
					case COM_DMCC_HEADER:
						if (arg1 >= 0 && arg1 <= 2) 	{
							CameraConnector.param_dmcc_header = arg1;
						} else {
							result = "102";
						}
						break;
					case BEEP_GOOD:
						// Both values must be in range, 0 to 3 beeps and pitch 0 to 2, or neither
						// is stored.
						if (arg1 >= 0 && arg1 <= 3 && arg2 >=0 && arg2 <=2) 	{
							CameraConnector.numberOfBeeps = arg1;
							CameraConnector.beepPitch =  arg2;				
						} else {
							result = "102";
						}
						break;	
					case SYMBOL_MICROPDF417:
						arg1_cast = (arg1 == 1) ? true : false;
						if(arg1_cast) {
							BarcodeScanner.MWBenableSubcode(this.mw_command_arg1, this.mw_command_arg2);
						} else {
							BarcodeScanner.MWBdisableSubcode(this.mw_command_arg1, this.mw_command_arg2);
						}
						break;
				}
			} else if(operation == Operation.OTHER) { // immediate commands
				switch(command) {
					default:
						break;
					case TRIGGER:
						result = "501";
						break;
					case BEEP:
						result = "501";
						break;
				}
			}
		}
		// The reply stays empty after a handled request with no data to report, and also for any
		// command or operation that no branch handles.
		return result;
	}
}
