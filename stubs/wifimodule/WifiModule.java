// Stands in for the WiFi module, a device that is not rebuilt here: it answers the app's UDP protocol
// on port 48899 of one loopback address.
// Arguments: [address (127.0.0.1)] [module name] [CID] [access point line ...], each access point as the
// line that the scan sends: <ch>,<ssid>,<bssid>,<auth>/<encr>,<signal>
package wifimodule;

public class WifiModule {
    public static void main(String[] args) throws Exception {
        String address = args.length > 0 ? args[0] : "127.0.0.1";
        String name = args.length > 1 ? args[1] : "WifiModule";
        String cid = args.length > 2 ? args[2] : "";
        byte[] ip = java.net.InetAddress.getByName(address).getAddress();
        String mac = String.format("0200%02X%02X%02X%02X", ip[0], ip[1], ip[2], ip[3]);
        try (java.net.DatagramSocket socket = new java.net.DatagramSocket(new java.net.InetSocketAddress(address, 48899))) {
            byte[] buffer = new byte[2048];
            while (true) {
                java.net.DatagramPacket in = new java.net.DatagramPacket(buffer, buffer.length);
                socket.receive(in);
                String text = new String(in.getData(), 0, in.getLength(), java.nio.charset.StandardCharsets.UTF_8);
                java.util.List<String> replies = new java.util.ArrayList<String>();
                if (text.equals("HF-A11ASSISTHREAD")) {
                    replies.add(address + "," + mac + "," + name);
                } else if (text.equals("+ok")) {
                    // acknowledgement: no answer
                } else if (text.equals("AT+\r")) {
                    replies.add("+ok");
                } else if (text.equals("AT+NETP=?\r")) {
                    replies.add("+ok=UDP,Server,48899");
                } else if (text.equals("AT+CID\r")) {
                    replies.add("+ok=" + cid);
                } else if (text.equals("AT+WSCAN\r")) {
                    replies.add("+ok=");
                    replies.add("Ch,SSID,BSSID,Security,Indicator");
                    replies.addAll(java.util.Arrays.asList(args).subList(Math.min(3, args.length), args.length));
                    replies.add("");
                } else if (text.startsWith("AT+")) {
                    replies.add("+ERR=-1");
                } else {
                    // data: the serial side looped back, as it came
                    socket.send(new java.net.DatagramPacket(in.getData(), in.getLength(), in.getSocketAddress()));
                }
                for (String reply : replies) {
                    byte[] out = reply.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                    socket.send(new java.net.DatagramPacket(out, out.length, in.getSocketAddress()));
                }
            }
        }
    }
}
