/*
 * Runs one client TCP or TLS connection on its own thread, reconnecting in a loop until the thread
 * is interrupted. run() chooses the address (from the URL if it resolves, else the given integer),
 * connects, starts a TcpReadThread on the socket's input and waits while the socket stays open.
 * The read thread reports back through the Listener methods: received chunks go into mReadQueue
 * for receive() to poll, and a read failure interrupts this thread. send() writes on the caller's
 * thread, and interrupt() also closes the socket from a background task so that blocked waits end.
 */
package com.belvinia.androidlib.Communications;

import android.os.AsyncTask;
import android.util.Log;

import com.belvinia.androidlib.CommonFunctions.Convert;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TcpClientSocketThread extends Thread implements TcpReadThread.Listener {
    private static final String TAG = "TcpClientSocketThread";
    /**
     * Replaced with a new socket on each connection attempt; send(), isConnected() and
     * SocketTerminator all read it from other threads.
     */
    private Socket mSocket = null;
    private String mUrl;
    private int mIp;
    /**
     * Created lazily by getOutputStream() on the first send.
     */
    private BufferedOutputStream mOutputStream;
    private int mPort;
    private SSLSocketFactory mSslSocketFactory;

    /**
     * Set for each connection and cleared once it has been interrupted.
     */
    TcpReadThread mTcpClientReadThread = null;
    /**
     * Filled by onDataReceived() on the read thread and drained by receive(); cleared when either
     * thread stops.
     */
    ConcurrentLinkedQueue<byte[]> mReadQueue = new ConcurrentLinkedQueue<>();
    private TcpClientSocketThread.Listener mListener;

    public interface Listener {
        void onHostClosedConnection();
        void onSocketThreadStop();
    }

    public TcpClientSocketThread(String url, int ip, int port, SSLSocketFactory sslSocketFactory, TcpClientSocketThread.Listener listener) {
        mUrl = url;
        mIp = ip;
        mPort = port;
        mSslSocketFactory = sslSocketFactory;
        mListener = listener;
    }

    public TcpClientSocketThread(String url, String ipAddress, int port, SSLSocketFactory sslSocketFactory, TcpClientSocketThread.Listener listener) {
        mUrl = url;
        mIp = Convert.ipAddressToInt(ipAddress);
        mPort = port;
        mSslSocketFactory = sslSocketFactory;
        mListener = listener;
    }

    public TcpClientSocketThread(String url, String ipAddress, int port, TcpClientSocketThread.Listener listener) {
        mUrl = url;
        mIp = Convert.ipAddressToInt(ipAddress);
        mPort = port;
        mSslSocketFactory = null;
        mListener = listener;
    }

    public TcpClientSocketThread(String url, int ip, int port, TcpClientSocketThread.Listener listener) {
        mUrl = url;
        mIp = ip;
        mPort = port;
        mSslSocketFactory = null;
        mListener = listener;
    }

    public TcpClientSocketThread(int ip, int port, SSLSocketFactory sslSocketFactory, TcpClientSocketThread.Listener listener) {
        mUrl = null;
        mIp = ip;
        mPort = port;
        mSslSocketFactory = sslSocketFactory;
        mListener = listener;
    }

    public TcpClientSocketThread(String ipAddress, int port, SSLSocketFactory sslSocketFactory, TcpClientSocketThread.Listener listener) {
        mUrl = null;
        mIp = Convert.ipAddressToInt(ipAddress);
        mPort = port;
        mSslSocketFactory = sslSocketFactory;
        mListener = listener;
    }

    public TcpClientSocketThread(int ip, int port, TcpClientSocketThread.Listener listener) {
        mUrl = null;
        mIp = ip;
        mPort = port;
        mSslSocketFactory = null;
        mListener = listener;
    }

    public TcpClientSocketThread(String ipAddress, int port, TcpClientSocketThread.Listener listener) {
        mUrl = null;
        mIp = Convert.ipAddressToInt(ipAddress);
        mPort = port;
        mSslSocketFactory = null;
        mListener = listener;
    }

    /**
     * The outer loop makes one connection per pass and tries again after any failure or close, so
     * it only ends once the interrupt flag is set.
     */
    public void run() {

        String ipAddr = null;
        int ipInt = mIp;

        /**
         * 1. First try to resolve IP address from the URL (if specified)
         * 2. If failed to resolve, then will use IP address, provided by user
         */
        if (null != mUrl) {
            try {
                ipAddr = resolveIpByUrl(mUrl);

            } catch (UnknownHostException e) {
                Log.d(TAG, "Could not resolve IP by host name");
                e.printStackTrace();
            }
        }

        // A URL that resolves replaces the constructor's address, so mIp is used only when there
        // is no URL or it cannot be resolved.
        if(null != ipAddr) {
            ipInt = Convert.ipAddressToInt(ipAddr);
        }

        String connectAddr = String.format("%d.%d.%d.%d", (ipInt & 0xff),
                (ipInt >> 8 & 0xff),
                (ipInt >> 16 & 0xff),
                (ipInt >> 24 & 0xff));

        // The certificate must match the URL's host when one was given, else the address used.
        String expectedHost = connectAddr;
        // A URL that fails to parse keeps the dotted address as the name the certificate must
        // match.
        if (null != mUrl) {
            try {
                expectedHost = new URL(mUrl).getHost();
            } catch (MalformedURLException e) {
                expectedHost = connectAddr;
            }
        }

        Log.d(TAG, "Starting thread supporting connection to " + connectAddr + ":" + mPort +
                (isSslSocket() ? " (TLS)" : ""));
        if (isInterrupted()) Log.d(TAG, "Thread already has been interruped " + connectAddr + ":" + mPort +
                (isSslSocket() ? " (TLS)" : ""));

        BufferedInputStream inputStream = null;
        while (!isInterrupted())
        {
            try {
                InetAddress serverAddr = InetAddress.getByName(connectAddr);

                Log.d(TAG, "Connecting to " + connectAddr + ":" + mPort +
                        (isSslSocket() ? " (TLS)" : ""));

                if(isSslSocket()) {
                    // The socket is created unconnected so that connect() can take the 1000 ms
                    // timeout, as in the plain branch.
                    mSocket = mSslSocketFactory.createSocket();

                    ((SSLSocket)mSocket).connect(new InetSocketAddress(serverAddr, mPort), 1000);

                    ((SSLSocket)mSocket).setSoTimeout(1000);
                    ((SSLSocket)mSocket).startHandshake(); // Blocking call
                    ((SSLSocket)mSocket).setSoTimeout(0);

                    // The handshake has a 1000 ms read timeout so a silent peer raises
                    // SocketTimeoutException. The timeout is then reset to 0 so the read thread
                    // blocks without limit; a timeout there would end the read thread. A name
                    // mismatch throws SSLPeerUnverifiedException, an IOException, so the socket is
                    // closed in finally and the loop retries.
                    SSLSession sslSession = ((SSLSocket)mSocket).getSession();
                    if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(expectedHost, sslSession)) {
                        throw new SSLPeerUnverifiedException("Certificate does not match " + expectedHost);
                    }
                    Log.d(TAG, "SSLSession Protocol : " + sslSession.getProtocol());
                    Log.d(TAG, "SSLSession Cipher suite : " + sslSession.getCipherSuite());
                }
                else {
                    mSocket = new Socket();
                    mSocket.connect(new InetSocketAddress(serverAddr, mPort), 1000);
                }

                Log.d(TAG, (mSocket.isConnected() ? "Connected" : "Failed") + " to " +
                        connectAddr + ":" + mPort + (isSslSocket() ? " (TLS)" : ""));

                // The read thread now owns the reads. This thread only polls every millisecond
                // until the socket is closed, which interrupt() does through SocketTerminator.
                inputStream = new BufferedInputStream(mSocket.getInputStream());
                mTcpClientReadThread = new TcpReadThread(inputStream, this);
                mTcpClientReadThread.start();

                while(!mSocket.isClosed()) {
                    if (isInterrupted()) {
                        break;
                    }
                    sleep(1);
                }
            }
            catch(UnknownHostException e) {
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                Log.d(TAG, "Called startHandshake (), but got no response on " + connectAddr + ":" + mPort +
                        (isSslSocket() ? " (TLS)" : ""));
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "Could not connect to " + connectAddr + ":" + mPort +
                        (isSslSocket() ? " (TLS)" : ""));
            } catch (InterruptedException e) {
                // Catching InterruptedException from sleep() clears the flag; calling interrupt()
                // sets it again so the outer loop exits, and also closes the socket.
                interrupt();
            } finally {
                try {
                    if(null != inputStream) {
                        inputStream.close();
                    }

                    if(null != mSocket) {
                        // The buffered output stream is closed only while the socket is still
                        // open, which flushes any pending bytes before the socket closes.
                        if (mOutputStream != null && !mSocket.isClosed())
                            mOutputStream.close();
                        mSocket.close();
                    }

                    Log.d(TAG, "Closed socket to " + connectAddr + ":" + mPort +
                            (isSslSocket() ? " (TLS)" : ""));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Copied to a local because SocketTerminator may set the field to null at the same time.
        TcpReadThread readThread = mTcpClientReadThread;
        if(null != readThread) {
            readThread.interrupt();
            mTcpClientReadThread = null;
        }

        mReadQueue.clear();

        // The listener hears onSocketThreadStop once, after the read thread has been interrupted
        // and the queue cleared.
        if(null != mListener) {
            mListener.onSocketThreadStop();
        }

        Log.d(TAG, "Exiting thread supporting connection to " + connectAddr + ":" + mPort +
                (isSslSocket() ? " (TLS)" : ""));
    }

    /**
     * Requires mSocket to be non-null; send() checks this before calling.
     */
    private BufferedOutputStream getOutputStream() throws IOException {
        if(mOutputStream == null) {
            OutputStream os = mSocket.getOutputStream();

            if(os != null)
                mOutputStream = new BufferedOutputStream(os);
            else
                throw new IOException("Can't get socket outputStream");
        }

        return mOutputStream;
    }

    /**
     * Returns false without writing when there is no socket yet or it has not connected. A write
     * failure interrupts this thread, which ends the connection loop.
     */
    public boolean send(byte[] data) {

        if(data == null || mSocket == null || !mSocket.isConnected())
            return false;

        try {
            getOutputStream();
            mOutputStream.write(data);
            mOutputStream.flush();
        } catch (IOException e) {

            Log.d(TAG, "send failed");
            e.printStackTrace();
            interrupt();
            return false;
        }

        return true;
    }

    /**
     * Returns the oldest received chunk, or null when the queue is empty; chunk boundaries follow
     * the read sizes, not the sender's messages.
     */
    public byte[] receive() {
        return mReadQueue.poll();
    }

    public boolean isConnected() {
        if(mSocket != null && !mSocket.isClosed())
            return mSocket.isConnected();
        else
            return false;
    }

    @Override
    public void interrupt() {
        // Setting the flag alone cannot wake a thread blocked in socket I/O, so the socket is also
        // closed from an AsyncTask, on a thread other than the caller's.
        super.interrupt();
        new SocketTerminator().execute();
    }

    /**
     * Returns the first resolved address as a dotted string, or null when the URL is malformed; a
     * host that cannot be resolved throws UnknownHostException instead.
     */
    public String resolveIpByUrl(String url) throws UnknownHostException {
        String ipAddr = null;

        try {
            URL host = new URL(url);
            ipAddr = InetAddress.getByName(host.getHost()).getHostAddress();
        } catch (MalformedURLException e) {
            Log.d(TAG, "Malformed authorization host name");
        }

        return ipAddr;
    }

    /* TcpReadThread.Listener overrides */

    @Override
    public void onDataReceived(byte[] data) {
        mReadQueue.add(data);
    }

    @Override
    public void onReadThreadStop() {
        // A read error ends the whole connection: queued data is dropped and the loop is stopped
        // so it does not reconnect.
        mReadQueue.clear();
        interrupt();
    }

    @Override
    public void onConnectionClosed() {
        String connectAddr = String.format("%d.%d.%d.%d", (mIp & 0xff),
                (mIp >> 8 & 0xff),
                (mIp >> 16 & 0xff),
                (mIp >> 24 & 0xff));

        Log.d(TAG, "mTcpClientReadThread reported connection closed on " + connectAddr + ":" + mPort +
                (isSslSocket() ? " (TLS)" : ""));
        if (null != mListener) {
            mListener.onHostClosedConnection();
        }
    }

    private class SocketTerminator extends AsyncTask<String, Void, Exception> {
        InetAddress ip;
        int port;

        public SocketTerminator () {

            String connectAddr = String.format("%d.%d.%d.%d", (mIp & 0xff),
                    (mIp >> 8 & 0xff),
                    (mIp >> 16 & 0xff),
                    (mIp >> 24 & 0xff));

            try {
                ip = InetAddress.getByName(connectAddr);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }

            port = mPort;
        }

        @Override
        protected Exception doInBackground(String... strings) {

            try {
                TcpReadThread readThread = mTcpClientReadThread;
                if(null != readThread) {
                    readThread.interrupt();
                    mTcpClientReadThread = null;
                }

                if(null != mSocket) {
                    mSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    private boolean isSslSocket() {
        return  mSslSocketFactory != null;
    }
}
