/*
 * Drives a Wi-Fi module over UDP on port 48899 by sending AT-style text commands and parsing the
 * text replies, then reports results to a target object through delayed event calls whose names
 * start with the event prefix passed to _initialize. _operacja holds the current operation,
 * _operacja1 optionally marks it as quiet, and both the packet handler and the two timer ticks
 * branch on them. A module search or direct connect collects replies, moves through the
 * checkLanvilia stages and ends in _OnGetLanviliaModule, while _scan_wifi gathers access-point
 * lines and ends in _OnGetWscanLIST. The timeout timer ends any stalled operation, and packets
 * that arrive while both operation fields are empty are passed on through _OnGetData.
 */
package pl.lanvilia.atbwificonfig;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

/**
 * The sub table in htSubs is static, so it is loaded by reflection only for the first instance,
 * and every later instance reuses it.
 */
public class mkwifiudp extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "pl.lanvilia.atbwificonfig.mkwifiudp");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // Either way, _class_globals runs and replaces every field with a fresh object, so any
        // field set before this call would be lost.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", pl.lanvilia.atbwificonfig.mkwifiudp.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }
 public anywheresoftware.b4a.keywords.Common __c = null;
public String _plwin = "";
public pl.lanvilia.atbwificonfig.mkwifiudp._twifiinfo _info = null;
public String _char_encoding = "";
public String _wifiname = "";
public String _remote_ip = "";
public Object _mtarget = null;
public String _meventname = "";
public anywheresoftware.b4a.objects.SocketWrapper.UDPSocket _udpsrv = null;
public anywheresoftware.b4a.objects.Timer _tmr = null;
public anywheresoftware.b4a.objects.SocketWrapper.UDPSocket.UDPPacket _udppack = null;
/**
 * Tick stage for _tmr_tick: 0 sends "+ok", 1 sends "AT+", 10 waits for collected replies, and -1
 * matches no branch, so ticks do nothing.
 */
public int _tmrkrok = 0;
public String _operacja = "";
/**
 * "checkQuiet" makes the first reply be taken without asking the user, and it suppresses the scan
 * callback after an SSID is picked.
 */
public String _operacja1 = "";
public anywheresoftware.b4a.objects.collections.List _wifilist = null;
public anywheresoftware.b4a.objects.Timer _tmouttimer = null;
/**
 * Set only after a module confirms its identity, and from then on _udp_send_priv also sends when
 * no operation is active.
 */
public boolean _connected = false;
public anywheresoftware.b4a.objects.collections.List _wscanlist = null;
public anywheresoftware.b4a.objects.collections.List _ssidlist = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
public String  _class_globals() throws Exception{
_plwin = "";
_info = new pl.lanvilia.atbwificonfig.mkwifiudp._twifiinfo();
_char_encoding = "";
_wifiname = "";
_remote_ip = "";
_mtarget = new Object();
_meventname = "";
_udpsrv = new anywheresoftware.b4a.objects.SocketWrapper.UDPSocket();
_tmr = new anywheresoftware.b4a.objects.Timer();
_udppack = new anywheresoftware.b4a.objects.SocketWrapper.UDPSocket.UDPPacket();
_tmrkrok = 0;
_operacja = "";
_operacja1 = "";
_wifilist = new anywheresoftware.b4a.objects.collections.List();
_tmouttimer = new anywheresoftware.b4a.objects.Timer();
_connected = false;
_wscanlist = new anywheresoftware.b4a.objects.collections.List();
// scanned access points: ssid, signal level, auth
_ssidlist = new anywheresoftware.b4a.objects.collections.List();
return "";
}
public String  _close() throws Exception{
// The timers are left as they are, so a running timeout can still fire after the socket is closed.
_udpsrv.Close();
return "";
}
public String  _connect_lanvilia_wifi_direct(String _aptarget1,String _lanvilia_module) throws Exception{
String _aptarget = "";
if ((_aptarget1.trim()).equals("")) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Connect - bad IP"),anywheresoftware.b4a.keywords.Common.False);
if (true) return "";
 };
if (_aptarget1.contains("255")) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Connect - broadcast error"),anywheresoftware.b4a.keywords.Common.False);
if (true) return "";
 };
_aptarget = "";
_aptarget = _lanvilia_module;
if ((_aptarget.trim()).equals("")) { 
// An empty module argument falls back to this fixed probe string.
_aptarget = "HF-A11ASSISTHREAD";};
_operacja = "checkLanvilia0";
_operacja1 = "checkQuiet";
// Stage 10 with a 1 s interval means the reply list is handled 1 s after the last reply, because
// each reply in checkLanvilia0 restarts this timer.
_tmr.setInterval((long) (1000));
_tmr.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_tmrkrok = (int) (10);
_tmouttimer.setInterval((long) (6000));
_tmouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_remote_ip = _aptarget1;
_wifilist.Clear();
// The send goes through even when not connected, because _operacja was set to a non-empty value
// just above.
_udp_send_priv(_aptarget,_aptarget1,(int) (48899));
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _target,String _eventname,int _localport,int _maxpacketsize) throws Exception{
// This must come first, because innerInitialize resets all fields through _class_globals and would
// overwrite the values assigned below.
innerInitialize(_ba);
_mtarget = _target;
_meventname = _eventname;
// Windows code page for Polish characters
_plwin = "Windows-1250";
// broadcast address
_remote_ip = "255.255.255.255";
_udpsrv.Initialize(ba,"udpsrv",_localport,_maxpacketsize);
_tmr.Initialize(ba,"tmr",(long) (300));
_tmr.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_tmouttimer.Initialize(ba,"tmouttimer",(long) (6000));
_tmouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_wifilist.Initialize();
_operacja = "";
_operacja1 = "";
_connected = anywheresoftware.b4a.keywords.Common.False;
// Gives _info empty strings, so _scan_wifi has no target address until a module check succeeds.
_info.Initialize();
return "";
}
public String  _scan_wifi() throws Exception{
_operacja = "at_wscan";
// Both lists are replaced rather than cleared, so items from an earlier scan are not kept.
_wscanlist.Initialize();
_ssidlist.Initialize();
_tmouttimer.setInterval((long) (6000));
_tmouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(getActivityBA(),BA.ObjectToCharSequence("Scanning WiFi, wait..."));
// _info.remote_ip is only filled in the checkLanvilia3 branch of the packet handler, so a scan
// needs a module that has already been found.
_udp_send_priv("AT+WSCAN"+anywheresoftware.b4a.keywords.Common.Chr((int) (13)),_info.remote_ip,(int) (48899));
return "";
}
public String  _search_lanvilia_wifi(String _aptarget1,String _lanvilia_module) throws Exception{
String _aptarget = "";
_aptarget = "";
_aptarget = _lanvilia_module;
if ((_aptarget.trim()).equals("")) { 
_aptarget = "HF-A11ASSISTHREAD";};
_operacja = "checkLanvilia0";
// Unlike the direct connect, _operacja1 is left unchanged, so after _initialize it is "" and the
// user is asked to choose from the replies.
if ((_aptarget1).equals("")) { 
_remote_ip = "255.255.255.255";}
else {
_remote_ip = _aptarget1;};
_tmr.setInterval((long) (1000));
_tmr.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_tmrkrok = (int) (10);
_tmouttimer.setInterval((long) (6000));
_tmouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_wifilist.Clear();
_udp_send_priv(_aptarget.trim(),_remote_ip,(int) (48899));
if ((_remote_ip).equals("255.255.255.255")) { 
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(getActivityBA(),BA.ObjectToCharSequence("Searching WiFi modules, wait..."));
 }else {
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(getActivityBA(),BA.ObjectToCharSequence("Connecting, wait..."));
 };
return "";
}
/**
 * Public send that skips the operation gate in _udp_send_priv. An empty ip, port or data returns
 * without sending anything.
 */
public String  _send_udp(String _ip,String _port,String _data) throws Exception{
byte[] _sendbuff = null;
_sendbuff = new byte[(int) (0)];
;
if ((_ip).equals("")) { 
if (true) return "";
 };
if ((_port).equals("")) { 
if (true) return "";
 };
if ((_data).equals("")) { 
if (true) return "";
 };
// The UTF8 default is stored in the field, so later _OnGetData decoding uses it too.
if ((_char_encoding).equals("")) { 
_char_encoding = "UTF8";};
_sendbuff = _data.getBytes(_char_encoding);
// The port is parsed as a double and then cast, so "8899" and "8899.0" both give 8899, while
// non-numeric text throws NumberFormatException.
_udppack.Initialize(_sendbuff,_ip,(int)(Double.parseDouble(_port)));
_udpsrv.Send(_udppack);
return "";
}
public String  _tmouttimer_tick() throws Exception{
// This local _info hides the field, so the timeout report is a fresh object and the module details
// stored in the field stay as they were.
pl.lanvilia.atbwificonfig.mkwifiudp._twifiinfo _info = null;
pl.lanvilia.atbwificonfig.mkwifiudp._twscanitem _ssi = null;
_info = new pl.lanvilia.atbwificonfig.mkwifiudp._twifiinfo();
_ssi = new pl.lanvilia.atbwificonfig.mkwifiudp._twscanitem();
_tmouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// With the stage at -1 and both timers stopped, a tick that is already queued matches no branch of
// _tmr_tick.
_tmrkrok = (int) (-1);
_tmr.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
// This covers every checkLanvilia stage, so a stall anywhere in the module check is reported as name
// "timeout".
if (_operacja.contains("checkLanvilia")) { 
_info.Initialize();
_info.name = "timeout";
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(ba,_mtarget,_meventname+"_OnGetLanviliaModule",anywheresoftware.b4a.keywords.Common.False,(Object)(_info));
 }else if(_operacja.contains("at_wscan")) { 
// report an empty scan result
_wscanlist.Clear();
_ssi.Initialize();
_ssi.ssid = "";
_ssi.signal = (int) (0);
_ssi.auth = "";
_ssi.encr = "";
_wscanlist.Add((Object)(_ssi));
// Reports one placeholder item with empty ssid, auth and encr and signal 0, the same shape used
// when the user cancels the SSID choice.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,_mtarget,_meventname+"_OnGetWscanLIST",_wscanlist.Get((int) (0)));
 };
// Clearing _operacja means _udp_send_priv stops sending again until the next operation starts,
// unless _connected is set.
_remote_ip = "";
_operacja1 = "";
_operacja = "";
return "";
}
public String  _tmr_tick() throws Exception{
String _wifi = "";
int _iw = 0;
String[] _wifiprm = null;
int _iwlist = 0;
anywheresoftware.b4a.objects.collections.List _wifinamelist = null;
try { 
// step 0: send "+ok", step 1: send "AT+", step 10: module replies collected
if (_tmrkrok==0) { 
_udp_send_priv("+ok",_remote_ip,(int) (48899));
_tmrkrok = (int) (1);
 }else if(_tmrkrok==1) { 
_operacja = "checkLanvilia2";
_udp_send_priv("AT+"+anywheresoftware.b4a.keywords.Common.Chr((int) (13)),_remote_ip,(int) (48899));
_tmrkrok = (int) (0);
_tmr.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 };
// Stage 10 with an empty list does nothing here, and the timeout timer is left to end the search.
if (_tmrkrok==10 && _wifilist.getSize()>0) { 
_tmr.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
_wifi = "";
_iw = (int) (0);
_wifiprm = new String[]{""};
_iwlist = (int) (0);
if (_operacja1.equals("") || _operacja1.equals("checkQuiet")) { 
if (_operacja1.equals("")) { 
_wifinamelist = new anywheresoftware.b4a.objects.collections.List();
_wifinamelist.Initialize();
{
final int step = 1;
final int limit = (int) (_wifilist.getSize()-1);
_iwlist = (int) (0) ;
for (;_iwlist <= limit ;_iwlist = _iwlist + step ) {
_wifiprm = anywheresoftware.b4a.keywords.Common.Regex.Split(",",BA.ObjectToString(_wifilist.Get(_iwlist)));
// Field 2 of each comma-separated reply is shown as the module name. A reply with fewer than three
// fields throws here, and the catch then stops _tmr and re-enables the timeout timer.
_wifinamelist.Add((Object)(_wifiprm[(int) (2)]));
 }
};
_tmouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_tmr.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_iw = anywheresoftware.b4a.keywords.Common.InputList(_wifinamelist,BA.ObjectToCharSequence("Choose WiFi module:"),(int) (-1),getActivityBA());
// When the user cancels, both timers are already off, so this returns without raising any event.
if (_iw<0) { 
_tmr.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// stop the operation
_tmrkrok = (int) (-1);
if (true) return "";
 };
_wifiprm = new String[]{""};
_wifiprm = anywheresoftware.b4a.keywords.Common.Regex.Split(",",BA.ObjectToString(_wifilist.Get(_iw)));
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(getActivityBA(),BA.ObjectToCharSequence(">>> "+_wifiprm[(int) (2)]));
_wifi = BA.ObjectToString(_wifilist.Get(_iw));
 };
if (_operacja1.equals("checkQuiet")) { 
_wifi = BA.ObjectToString(_wifilist.Get((int) (0)));
 };
// For a chosen reply "a,b,c", _remote_ip becomes "a" and _wifiname becomes "c". A reply with fewer
// than three fields leaves both unchanged.
_wifiprm = anywheresoftware.b4a.keywords.Common.Regex.Split(",",_wifi);
if (_wifiprm.length>=3) { 
_remote_ip = _wifiprm[(int) (0)];
_wifiname = _wifiprm[(int) (2)];
 };
_tmr.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
// Switch to checkLanvilia1 and restart at step 0 with a 300 ms tick. That sends "+ok", then "AT+",
// and from then on incoming packets drive the exchange.
_operacja = "checkLanvilia1";
_tmouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_tmouttimer.setInterval((long) (6000));
_tmouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_tmrkrok = (int) (0);
_tmr.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_tmr.setInterval((long) (300));
_tmr.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
_tmr.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// The timeout is re-enabled after an error, so within 6 s _tmouttimer_tick reports "timeout" if
// _operacja still contains "checkLanvilia".
_tmouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_operacja1 = "";
;
 };
return "";
}
public String  _udp_send_priv(String _datastr,String _ip,int _port) throws Exception{
byte[] _sendbuff = null;
// while not connected, only send during an ongoing operation
if (_connected==anywheresoftware.b4a.keywords.Common.False) { 
if ((_operacja.trim()).equals("")) { 
if (true) return "";};
 };
_sendbuff = new byte[(int) (0)];
;
// Always UTF8, unlike _send_udp, which uses _char_encoding.
_sendbuff = _datastr.getBytes("UTF8");
_udppack.Initialize(_sendbuff,_ip,_port);
_udpsrv.Send(_udppack);
return "";
}
public String  _udpsrv_packetarrived(anywheresoftware.b4a.objects.SocketWrapper.UDPSocket.UDPPacket _udp) throws Exception{
String _dane = "";
String _linename = "";
String[] _wprm = null;
String _auth = "";
String[] _auth_encr = null;
pl.lanvilia.atbwificonfig.mkwifiudp._twscanitem _ssi = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.List _l = null;
pl.lanvilia.atbwificonfig.mkwifiudp._twscanitem _item = null;
String _ip = "";
try { 
_dane = "";
_linename = "";
_wprm = new String[(int) (0)];
java.util.Arrays.fill(_wprm,"");
_auth = "";
_auth_encr = new String[(int) (0)];
java.util.Arrays.fill(_auth_encr,"");
_ssi = new pl.lanvilia.atbwificonfig.mkwifiudp._twscanitem();
// Replies are decoded as UTF8 and trimmed, so a datagram made only of whitespace counts as the
// empty terminating line.
_dane = anywheresoftware.b4a.keywords.Common.BytesToString(_udp.getData(),_udp.getOffset(),_udp.getLength(),"UTF8");
_dane = _dane.trim();
if ((_operacja).equals("at_wscan")) { 
// an empty line ends the scan result
if ((_dane.trim()).equals("")) { 
_operacja = "";
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
if (_ssidlist.getSize()>0) { 
_i = 0;
_l = new anywheresoftware.b4a.objects.collections.List();
_item = new pl.lanvilia.atbwificonfig.mkwifiudp._twscanitem();
_l.Initialize();
_wscanlist.Clear();
{
final int step = 1;
final int limit = (int) (_ssidlist.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit ;_i = _i + step ) {
_item = (pl.lanvilia.atbwificonfig.mkwifiudp._twscanitem)(_ssidlist.Get(_i));
// Each choice is shown as signal then SSID, for example "[ 78% ] MyNet". The index the user picks
// matches _wscanlist because both lists are filled in the same order.
_l.Add((Object)("[ "+BA.NumberToString(_item.signal)+"% ] "+_item.ssid));
_wscanlist.Add((Object)(_item));
 }
};
_i = anywheresoftware.b4a.keywords.Common.InputList(_l,BA.ObjectToCharSequence("Choose SSID"),(int) (-1),getActivityBA());
if (_i>-1) { 
if ((_operacja1).equals("checkQuiet") == false) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,_mtarget,_meventname+"_OnGetWscanLIST",_wscanlist.Get(_i));
_tmouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 };
 }else {
_wscanlist.Clear();
_ssi.Initialize();
_ssi.ssid = "";
_ssi.signal = (int) (0);
_ssi.auth = "";
_ssi.encr = "";
_wscanlist.Add((Object)(_ssi));
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,_mtarget,_meventname+"_OnGetWscanLIST",_wscanlist.Get((int) (0)));
_tmouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 };
if (true) return "";
 }else {
// With no SSIDs collected, no scan callback is raised, and the timeout timer, still running, finds
// _operacja empty when it fires and only stops the timers.
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("AP WiFi not found!"),anywheresoftware.b4a.keywords.Common.False);
if (true) return "";
 };
 };
_linename = _dane;
_wprm = anywheresoftware.b4a.keywords.Common.Regex.Split(",",_linename);
// skip the header line and lines without an SSID
if (_linename.contains("SSID")==anywheresoftware.b4a.keywords.Common.False && _wprm.length>=5 && (_wprm[(int) (1)]).equals("")==anywheresoftware.b4a.keywords.Common.False) { 
_ssi.Initialize();
// signal strength
_ssi.signal = (int)(Double.parseDouble(_wprm[(int) (4)]));
_ssi.ssid = _wprm[(int) (1)];
_auth = "";
// Field 3 must contain "/", otherwise index 1 below throws, and the catch logs the error and drops
// the line.
_auth_encr = anywheresoftware.b4a.keywords.Common.Regex.Split("/",_wprm[(int) (3)]);
_auth = _auth_encr[(int) (0)].toUpperCase();
if (_auth.contains("OPEN")) { 
_ssi.auth = "OPEN";};
if (_auth.contains("SHARED")) { 
_ssi.auth = "SHARED";};
if (_auth.contains("WPAPSK")) { 
_ssi.auth = "WPAPSK";};
if (_auth.contains("WPA2PSK")) { 
_ssi.auth = "WPA2PSK";};
_auth = _auth_encr[(int) (1)].toUpperCase();
if (_auth.contains("NONE")) { 
_ssi.encr = "NONE";};
if (_auth.contains("WEP-H")) { 
_ssi.encr = "WEP-H";};
if (_auth.contains("WEP-A")) { 
_ssi.encr = "WEP-A";};
// Later checks override earlier ones, so an encryption value containing both TKIP and AES ends up
// as AES.
if (_auth.contains("TKIP")) { 
_ssi.encr = "TKIP";};
if (_auth.contains("AES")) { 
_ssi.encr = "AES";};
_ssidlist.Add((Object)(_ssi));
_ssidlist.SortType("ssid",anywheresoftware.b4a.keywords.Common.True);
// The list is sorted again after each added line, and the last sort puts the strongest signal
// first.
_ssidlist.SortType("signal",anywheresoftware.b4a.keywords.Common.False);
_tmouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// Restarting the timeout measures the 6 s from the last scan line, not from the start of the scan.
_tmouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
 };
if ((_operacja).equals("checkLanvilia0")) { 
// The +ERR reply is added to the list before the check, and returning with _tmr off and the
// timeout on leads to a "timeout" report.
_wifilist.Add((Object)(_dane));
if (_dane.toUpperCase().contains("+ERR")) { 
_tmouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_tmr.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_operacja1 = "";
if (true) return "";
 };
_tmr.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// Restarting _tmr at 1000 ms on each reply delays stage-10 processing until 1 s passes with no new
// reply.
_tmr.setInterval((long) (1000));
_tmr.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 }else if(_operacja.equals("checkLanvilia1")) { 
_tmouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 }else if(_operacja.equals("checkLanvilia2")) { 
// Chain of replies: checkLanvilia2 sends AT+NETP=?, checkLanvilia2a parses the reply and sends AT+CID,
// and checkLanvilia3 checks the module identity.
_operacja = "checkLanvilia2a";
_udp_send_priv("AT+NETP"+"=?"+anywheresoftware.b4a.keywords.Common.Chr((int) (13)),_remote_ip,(int) (48899));
_tmouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 }else if(_operacja.equals("checkLanvilia2a")) { 
_operacja = "checkLanvilia3";
_linename = _dane;
// reply format: +ok=protocol,mode,port,...
_wprm = anywheresoftware.b4a.keywords.Common.Regex.Split("=",_linename);
// For the reply "+ok=UDP,Server,8899", splitting at "=" and then at "," gives tcp_udp "UDP",
// cln_srv "Server" and remote_port "8899". A reply with no "=" throws and is caught below.
_wprm = anywheresoftware.b4a.keywords.Common.Regex.Split(",",_wprm[(int) (1)]);
_info.tcp_udp = _wprm[(int) (0)];
_info.cln_srv = _wprm[(int) (1)];
_info.remote_port = _wprm[(int) (2)];
_tmouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_udp_send_priv("AT+CID"+anywheresoftware.b4a.keywords.Common.Chr((int) (13)),_remote_ip,(int) (48899));
 }else if(_operacja.equals("checkLanvilia3")) { 
_tmouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_ip = _remote_ip;
// A bare "+ok" acknowledgement is ignored, and the reply containing "+ok=LANVILIA" is awaited
// instead.
if ((_dane.trim()).equals("+ok")) { 
if (true) return "";};
if (_dane.contains("+ok=LANVILIA")) { 
// _remote_ip here is the address taken from the chosen reply in _tmr_tick, or the address given to
// the search.
_info.remote_ip = _ip;
_info.name = _wifiname;
if ((_operacja1).equals("checkQuiet") == false) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(ba,_mtarget,_meventname+"_OnGetLanviliaModule",anywheresoftware.b4a.keywords.Common.True,(Object)(_info));
 }else {
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(ba,_mtarget,_meventname+"_OnGetLanviliaModule",anywheresoftware.b4a.keywords.Common.True,(Object)(_info));
 };
_operacja = "";
_operacja1 = "";
_tmouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_connected = anywheresoftware.b4a.keywords.Common.True;
 }else {
_tmouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// Any other reply to the identity check ends the application.
anywheresoftware.b4a.keywords.Common.ExitApplication();
_connected = anywheresoftware.b4a.keywords.Common.False;
 };
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
if (true) return "";
 };
// Only when no operation is active are packets forwarded, together with the raw packet, and they
// are decoded with _char_encoding rather than the UTF8 used above.
if ((_operacja1).equals("") && (_operacja).equals("")) { 
if ((_char_encoding).equals("")) { 
_char_encoding = "UTF8";};
_dane = anywheresoftware.b4a.keywords.Common.BytesToString(_udp.getData(),_udp.getOffset(),_udp.getLength(),_char_encoding);
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(ba,_mtarget,_meventname+"_OnGetData",(Object)(_dane),(Object)(_udp));
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log("ERROR in udpsrv_OnGetData SUB - mkwifiudp");
 };
return "";
}
/**
 * Passed to _OnGetLanviliaModule. On timeout, name is "timeout" and the other fields are empty.
 */
public static class _twifiinfo{
public boolean IsInitialized;
/**
 * Filled from the module reply chosen during the search, and used as the target of _scan_wifi.
 */
public String remote_ip;
public String remote_port;
public String name;
/**
 * tcp_udp, cln_srv and remote_port come from the first three fields of the AT+NETP=? reply.
 */
public String tcp_udp;
public String cln_srv;
public void Initialize() {
IsInitialized = true;
remote_ip = "";
remote_port = "";
name = "";
tcp_udp = "";
cln_srv = "";
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * One access point from a scan. auth and encr hold only the listed keywords, or stay "" when no
 * keyword matches.
 */
public static class _twscanitem{
public boolean IsInitialized;
/**
 * The signal value as parsed from field 4 of the scan line, and shown with a percent sign in the
 * choice list.
 */
public int signal;
public String ssid;
public String auth;
public String encr;
public void Initialize() {
IsInitialized = true;
signal = 0;
ssid = "";
auth = "";
encr = "";
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
// Every name returns SubNotFound, so no sub is dispatched directly from this method.
return BA.SubDelegator.SubNotFound;
}
}
