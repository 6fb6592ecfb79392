/*
 * Checks the device-service bindings end to end: the device and device-admin services are reached
 * through their Stub.asInterface proxies over RemoteBinder, not called directly.
 * EmvAidRidConfigurator loads the AIDs and CA keys through the EMV interface; the counts are then
 * read straight from the service's own store before and after a clearing run. Then an NTP server
 * name is set and read back through the admin interface, and the first argument is parsed as TLV.
 */
package example;

import com.brirara.apiservice.DeviceAdminService;
import com.brirara.apiservice.aidl.data.StringValue;
import com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin;
import com.galvoro.smartpos.deviceservice.SmartPosDeviceService;
import com.galvoro.smartpos.deviceservice.aidl.IDeviceService;
import com.gardazo.xpos.utils.TlvNode;
import com.gardazo.xpos.utils.TlvParser;
import com.rennetix.lib.verifone.basic.EmvAidRidConfigurator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testing.RemoteBinder;

import java.util.List;

/**
 * Plays the device host for the device-service bindings: binds the stand-in device service and
 * device-admin service through their Proxies, loads and clears the AIDs and CA keys, sets and
 * reads back the NTP server, and parses a TLV string.
 * Arguments: TLV hex, then an NTP server name.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceServicesExample {

    public static void main(String[] args) {
        RobolectricMain.run(DeviceServicesExample.class, args);
    }

    @Test
    public void run() throws Exception {
        String[] args = RobolectricMain.args();
        // Both arguments are required: args[0] is the TLV hex and args[1] the NTP server name.
        if (args.length < 2) throw new IllegalArgumentException("arguments: <TLV hex> <NTP server>");

        SmartPosDeviceService device = new SmartPosDeviceService();
        // Wrapping the service in RemoteBinder makes each call go through the interface's proxy
        // and stub, not straight to the object.
        IDeviceService deviceService = IDeviceService.Stub.asInterface(RemoteBinder.of(device));
        EmvAidRidConfigurator configurator = new EmvAidRidConfigurator(deviceService.getEMV());
        // Mode 1 loads the AIDs and CA keys; the counts printed next come from the device's own
        // store, not from the configurator.
        configurator.updateAids(1);
        configurator.updateRids(1);
        // Kept so the same store can be inspected again after the clearing run below.
        SmartPosDeviceService.Emv emv = device.emv();
        System.out.println("loaded: contact AIDs " + emv.aids(1).size() + ", contactless AIDs "
                + emv.aids(2).size() + ", CA keys " + emv.caKeys().size());
        System.out.println("contactless AIDs: " + emv.aids(2));
        // Mode 3 clears; the second printout should show the counts after clearing.
        configurator.updateAids(3);
        configurator.updateRids(3);
        System.out.println("cleared: contact AIDs " + emv.aids(1).size() + ", contactless AIDs "
                + emv.aids(2).size() + ", CA keys " + emv.caKeys().size());

        UDeviceAdmin admin = UDeviceAdmin.Stub.asInterface(RemoteBinder.of(new DeviceAdminService()));
        int status = admin.setNTPServiceUrl(args[1]);
        StringValue ntp = new StringValue();
        // The URL comes back in the StringValue out-parameter; the call's return value is not
        // used.
        admin.getNTPServiceUrl(ntp);
        System.out.println("NTP server set (status " + status + "), read back: " + ntp.getValue());

        List<TlvNode> nodes = TlvParser.parse(args[0]);
        // parse may return null, which is reported as nothing parsed, not as zero items.
        System.out.println("TLV " + args[0] + ": " + (nodes == null ? "nothing parsed" : nodes.size() + " items"));
        if (nodes != null) {
            for (TlvNode node : nodes) System.out.println("  " + node);
        }
    }
}
