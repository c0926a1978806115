/*
 * Starts the terminal from the command line: it checks for a root folder and an MES server
 * address, builds a pdt object, then runs setUp followed by runSystem, or calls shutDown(false)
 * when setUp fails.
 */
package com.vellato.mobile.sys;

import com.vellato.mobile.mes.sys.pdt;

//
// Application entry point
//

public class SysStart {

    //
// Usage message printed on invalid arguments
//
    static String[] Args = {
            "Invalid arguments - require rootfolder mes-server-ip",
            "  For example: c:/generic/mobile 192.168.10.10", " "
    };

    private static void printMessage() {
        int l = Args.length;
        for (int i = 0; i < l; i++)
            System.out.println(Args[i]);
    }

    public void argumentString() {
    }


    public static void main(String[] args) {
        boolean oK = false;
        SysInterface fs = null;
        try {
            // Fewer than two arguments prints the usage text and exits with status 1; extra
            // arguments are passed on to setUp.
            if (args.length < 2) {
                printMessage();
                System.exit(1);
            }
        } catch (NullPointerException npe) {
            printMessage();
            System.exit(1);
        }
        // The lower-cased os.name property is what setUp receives.
        String osName = System.getProperty("os.name").toLowerCase();
        System.out.println("Operating System: " + osName);
        System.out.println("Parameters:" + args[0] + " " + args[1] + "\n");
        fs = new pdt();
        try
        {
            if (fs.setUp(args, osName))
                oK = fs.runSystem();
            else
                fs.shutDown(false);
        } catch (NullPointerException npe) {
            System.out.println("Application handle for AcmeTerminal is null...");
            npe.printStackTrace();
            System.exit(1);
        }

        // oK stays false when setUp fails, so that path reports startup not completed.
        if (oK)
            System.out.println("System startup completed...");
        else
            System.out.println("System startup not completed...");
    }
}
