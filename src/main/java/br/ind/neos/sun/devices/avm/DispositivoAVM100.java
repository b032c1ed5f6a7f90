/*
 * Concrete AVM device model that adds only constructors to DispositivoAVM.
 */
package br.ind.neos.sun.devices.avm;

import br.ind.neos.sun.devices.ICommunicationInterface;

public class DispositivoAVM100 extends DispositivoAVM {

    public DispositivoAVM100(ICommunicationInterface ici,
            int device_ID,
            int device_CPU,
            String pcb_Serial_Number,
            String hardware_Version,
            String device_Serial_Number,
            String calibration_Date) {
        super(ici);

        // Copies identity and calibration details into the fields inherited from DeviceBase; the
        // one-argument constructor leaves them at their defaults.
        this.deviceID = device_ID;
        this.deviceCPU = device_CPU;
        this.pcbSerialNumber = pcb_Serial_Number;
        this.hardwareVersion = hardware_Version;
        this.deviceSerialNumber = device_Serial_Number;
        this.calibrationDate = calibration_Date;
    }

    public DispositivoAVM100(ICommunicationInterface ici) {
        super(ici);
    }

}
