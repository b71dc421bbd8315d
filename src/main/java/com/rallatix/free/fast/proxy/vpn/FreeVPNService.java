/*
 * Runs one tunnel per start command on its own thread. It broadcasts 1, builds the AES ciphers,
 * picks a server by weight, connects a socket kept outside the VPN and establishes the interface.
 * It then relays until interrupted or failing, broadcasts 3 or 5 and stops. Every setting comes
 * from extras named after the package.
 */
package com.rallatix.free.fast.proxy.vpn;

import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Relays packets between the VPN interface and a server, AES-encrypted there in length-prefixed frames. */
public class FreeVPNService extends VpnService {
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                broadcast(1);
                broadcast(runTunnel(intent, getPackageName()));
                stopSelf();
            }
        }, "com.rallatix.free.fast.proxy.vpn.FreeVPNThread").start();
        return START_NOT_STICKY;
    }

    /** An index below addrLen, drawn by the weights in probList. */
    private static int pick(int addrLen, int[] probList) {
        int total = 0;
        for (int i = 0; i < addrLen; i++) {
            total += probList[i];
        }
        // With weights {1, 3} the total is 4: r = 0 gives index 0, and r = 1 to 3 give index 1,
        // since 1 is taken off before comparing with 3. A zero weight is never picked. When all
        // weights are zero, nextInt throws, which runTunnel reports as 5.
        int r = new Random().nextInt(total);
        int i = 0;
        while (r >= probList[i]) {
            r -= probList[i++];
        }
        return i;
    }

    /** 3 once interrupted, 5 on a failure. */
    private int runTunnel(Intent intent, String p) {
        Cipher[] ciphers = new Cipher[2];
        try (Socket socket = new Socket()) {
            for (int i = 0; i < 2; i++) {
                // Index 0 encrypts outgoing frames and index 1 decrypts incoming ones, both with
                // the same key and IV read as UTF-8 bytes, so a 16-character key gives AES-128.
                ciphers[i] = Cipher.getInstance("AES/CBC/PKCS5Padding");
                ciphers[i].init(i == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                        new SecretKeySpec(intent.getStringExtra(p + ".AES_CRYPTO_KEY").getBytes("UTF-8"), "AES"),
                        new IvParameterSpec(intent.getStringExtra(p + ".AES_CRYPTO_IV").getBytes("UTF-8")));
            }
            int i = pick(intent.getIntExtra(p + ".ADDRESS_LEN", 0), intent.getIntArrayExtra(p + ".PROB_LIST"));
            // Protecting before connect keeps this socket's own traffic out of the tunnel it
            // carries.
            protect(socket);
            socket.connect(new InetSocketAddress(intent.getStringArrayExtra(p + ".ADDRESS_LIST")[i],
                    intent.getIntArrayExtra(p + ".PORT_LIST")[i]), 5000);
            try (ParcelFileDescriptor tun = new Builder().setSession(intent.getStringExtra(p + ".TUN_CONFIG"))
                    .addAddress("10.8.0.2", 32).addRoute("0.0.0.0", 0).establish()) {
                if (tun == null) {
                    throw new IOException("the VPN interface was refused");
                }
                broadcast(2);
                relay(tun, socket, ciphers[0], ciphers[1]);
            }
        } catch (InterruptedException e) {
            // Only the sleep in relay throws this, once the thread is interrupted.
            return 3;
        } catch (Exception e) {
            Log.e("FreeVPNService", "tunnel failed", e);
        }
        return 5;
    }

    /** The interface does not block, so it is polled; the sleep takes the interrupt. */
    private void relay(ParcelFileDescriptor tun, Socket socket, Cipher encrypt, Cipher decrypt) throws Exception {
        FileInputStream in = new FileInputStream(tun.getFileDescriptor());
        FileOutputStream out = new FileOutputStream(tun.getFileDescriptor());
        DataInputStream fromServer = new DataInputStream(socket.getInputStream());
        DataOutputStream toServer = new DataOutputStream(socket.getOutputStream());
        byte[] packet = new byte[32767];
        while (true) {
            int length = in.read(packet);
            if (length > 0) {
                // Each packet becomes one frame: a 4-byte big-endian length from writeInt, then
                // the ciphertext. doFinal leaves the cipher ready to start again from the same IV
                // for the next frame.
                byte[] frame = encrypt.doFinal(packet, 0, length);
                toServer.writeInt(frame.length);
                toServer.write(frame);
            }
            // Four buffered bytes mean at least a length header is there; readFully then waits for
            // the whole frame.
            while (fromServer.available() >= 4) {
                byte[] frame = new byte[fromServer.readInt()];
                fromServer.readFully(frame);
                out.write(decrypt.doFinal(frame));
            }
            Thread.sleep(20);
        }
    }

    private void broadcast(int tag) {
        sendBroadcast(new Intent("com.rallatix.free.fast.proxy.vpn.BroadcastIntent").setPackage(getPackageName())
                .putExtra("BROADCAST_TAG", tag));
    }
}
