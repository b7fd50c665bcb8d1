// Stands in for B4A's runtime library (anywheresoftware.b4a): its UDP socket, over java.net.DatagramSocket.
package anywheresoftware.b4a.objects;

public class SocketWrapper {
    public static class UDPSocket {
        private java.net.DatagramSocket socket;
        /** Android allows no network on the main thread: packets go out on a thread of their own. */
        private final java.util.concurrent.ExecutorService sender = java.util.concurrent.Executors.newSingleThreadExecutor();

        /** Port 0 takes any free port. Each packet received raises eventName_packetarrived on the main looper. */
        public void Initialize(final anywheresoftware.b4a.BA ba, String eventName, int localPort, final int maxPacketSize) throws java.net.SocketException {
            socket = new java.net.DatagramSocket(localPort);
            final String event = eventName + "_packetarrived";
            final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
            Thread receiver = new Thread(() -> {
                try {
                    while (true) {
                        java.net.DatagramPacket p = new java.net.DatagramPacket(new byte[maxPacketSize], maxPacketSize);
                        socket.receive(p);
                        final UDPPacket packet = new UDPPacket();
                        packet.Initialize(java.util.Arrays.copyOf(p.getData(), p.getLength()), p.getAddress().getHostAddress(), p.getPort());
                        handler.post(() -> ba.raiseEvent2(this, false, event, false, packet));
                    }
                } catch (java.io.IOException closed) {
                }
            });
            receiver.setDaemon(true);
            receiver.start();
        }

        public void Send(UDPPacket packet) {
            final byte[] data = packet.data.clone();
            final String host = packet.host;
            final int port = packet.port;
            sender.execute(() -> {
                try {
                    socket.send(new java.net.DatagramPacket(data, data.length, java.net.InetAddress.getByName(host), port));
                } catch (java.io.IOException e) {
                    android.util.Log.w("B4A", "UDP send to " + host + ":" + port, e);
                }
            });
        }

        public void Close() {
            sender.shutdown();
            socket.close();
        }

        public static class UDPPacket {
            private byte[] data;
            private String host;
            private int port;

            public void Initialize(byte[] data, String host, int port) {
                this.data = data;
                this.host = host;
                this.port = port;
            }

            public byte[] getData() {
                return data;
            }

            public int getOffset() {
                return 0;
            }

            public int getLength() {
                return data.length;
            }
        }
    }
}
