package br.ind.neos.sun.devices;

import java.util.Calendar;

public class DeviceProtocol {
    
    /**
     * For 0 to 99, puts the tens digit in the high nibble and the units digit in the low nibble:
     * 45 gives (4 << 4) | 5 = 0x45.
     */
    public static int byteToBCD(byte value){
        return (value/10 << 4) | (value%10);
    }
    
    public static void sendSystemDateTime(DeviceBase caller){
        Log.log("DeviceProtocol.sendSystemDateTime()");
        Calendar calendar = Calendar.getInstance();
        // Calendar counts weekdays from 1 and months from 0, so Sunday is sent as 2 and the first
        // month as 1. The year loses 2000 so it fits in two BCD digits.
        byte dateAndTime[] = {
            0x7B,
            0x00,
            (byte)byteToBCD((byte)calendar.get(Calendar.SECOND)),
            (byte)byteToBCD((byte)calendar.get(Calendar.MINUTE)),
            (byte)byteToBCD((byte)calendar.get(Calendar.HOUR_OF_DAY)),
            (byte)byteToBCD((byte)(calendar.get(Calendar.DAY_OF_WEEK)+1)),
            (byte)byteToBCD((byte)calendar.get(Calendar.DAY_OF_MONTH)),
            (byte)byteToBCD((byte)(calendar.get(Calendar.MONTH)+1)),
            (byte)byteToBCD((byte)(calendar.get(Calendar.YEAR)-2000)),
            (byte)0,
        };
        caller.sendCommand(dateAndTime, 0x0A);
    }
    
    /**
     * Index 0 holds the command and index 1 the line, then one getNumericValue per character: '7'
     * gives 7, a letter gives 10 to 35, and other characters give -1. data may hold at most 254
     * characters.
     */
    private static byte[] createCommandToWriteEEPROMLine(byte command, byte line, String data){
        byte bytes[] = new byte[256];
        bytes[0] = command;                // command
        bytes[1] = line;    // address
        for (int i=0;i<data.length();i++){
            bytes[i+2] = (byte)Character.getNumericValue(data.charAt(i));
        }
        return bytes;
    }
    
    public static void sendCalibrationDate(DeviceBase caller, String calibrationDate){
        Log.log("DeviceProtocol.sendCalibrationDate()");
        // The count 0x12 covers the command byte, the line byte and 16 character values out of the
        // 256-byte buffer.
        caller.sendCommand(
            createCommandToWriteEEPROMLine((byte)0x91, (byte)4, calibrationDate),
            0x12
        );
    }
    
    public static void sendSyncCommand(DeviceBase caller){
        Log.log("DeviceProtocol.sendSyncCommand()");
        caller.sendData(new byte[]{});
    }
    
    public static void sendPCBSerialNumber(DeviceBase caller, String serialPCB){
        Log.log("DeviceProtocol.sendPCBSerialNumber()");
        caller.sendCommand(
            createCommandToWriteEEPROMLine((byte)0x91, (byte)0, serialPCB),
            0x12
        );
    }
    
    public static void sendDeviceSerialNumber(DeviceBase caller, String serialDevice){
        Log.log("DeviceProtocol.sendDeviceSerialNumber()");
        caller.sendCommand(
            createCommandToWriteEEPROMLine((byte)0x91, (byte)1, serialDevice),
            0x12
        );
    }
    
    public static void sendFirmwareUpdateCommand(DeviceBase caller){
        Log.log("DeviceProtocol.sendFirmwareUpdateCommand()");
        caller.sendData(new byte[]{});
    }
    
    public static void requestFirmwareVersion(DeviceBase caller){
        Log.log("DeviceProtocol.requestFirmwareVersion()");
        caller.sendData(new byte[]{});
    }
    
    public static void requestEEPROMLine(DeviceBase caller, int address){
        caller.sendData(new byte[]{});
    }
    
    public static void requestSystemDateTime(DeviceBase caller){
        Log.log("DeviceProtocol.requestSystemDateTime()");
        caller.sendData(new byte[]{});
    }
    
    public static void requestDeviceData(DeviceBase caller){
        caller.qntFieldsFilled = 0;
        requestProductID(caller);
    }
    
    /**
     * Waits 1000 ms after the first request, then retries every 500 ms while data is missing: a
     * timeout of 3000 gives five requests in about 3000 ms. Callers must check allDataIsFilled
     * afterward.
     */
    public static void requestDeviceData(DeviceBase caller, int timeout){
        int cnt=0;
        requestDeviceData(caller);
        ThreadHandler.sleep(1000);cnt+=1000;
        while((!caller.allDataIsFilled()) && (cnt < timeout)){
            requestDeviceData(caller);
            ThreadHandler.sleep(500);cnt+=500;
        }
    }
    
    public static void requestEEPROMDeviceData(DeviceBase caller){
        Log.log("DeviceProtocol.requestEEPROMLine() - EEPROM_ADDR_SERIALNUMBERPCB");
        requestEEPROMLine(caller, 0);
        Log.log("DeviceProtocol.requestEEPROMLine() - EEPROM_ADDR_SERIALNUMBERDEVICE");
        requestEEPROMLine(caller, 1);
        Log.log("DeviceProtocol.requestEEPROMLine() - EEPROM_ADDR_CALIBRATIONDATE");
        requestEEPROMLine(caller, 4);
    }
    
    public static void requestProductID(DeviceBase caller){
        Log.log("DeviceProtocol.requestProductID()");
        caller.sendData(new byte[]{});
    }
    
    public static void requestSOPLedDivisors(DeviceBase caller){
        Log.log("DeviceProtocol.requestSOPLedDivisors()");
        caller.sendCommand(
            new byte[]{0x63},
            0x01
        );
    }
}
