/*
 * Builds one vertical screen of two text fields, four buttons and a result label, and drives a
 * mkwifiudp object from it. onCreate makes the BA first, then _activity_create initializes _wifi
 * with that BA and this activity before any button exists. Every click lands in onClick, which
 * reads the IP field and picks the _wifi call by which button was pressed. The three _wifi_
 * methods each overwrite the label with a result, and onDestroy closes _wifi.
 */
package pl.lanvilia.atbwificonfig;

import anywheresoftware.b4a.BA;

/**
 * The launcher activity: creates mkwifiudp on its BA, works it with its buttons and shows the results
 * that it raises.
 */
public class main extends android.app.Activity implements android.view.View.OnClickListener{
public BA ba = null;
public pl.lanvilia.atbwificonfig.mkwifiudp _wifi = null;
public android.widget.LinearLayout _layout = null;
public android.widget.EditText _txtip = null;
public android.widget.Button _btnsearch = null;
public android.widget.Button _btnconnect = null;
public android.widget.Button _btnscan = null;
public android.widget.EditText _txtdata = null;
public android.widget.Button _btnsend = null;
public android.widget.TextView _lblresult = null;
@Override
protected void onCreate(android.os.Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
ba = new BA(this);
try {
_activity_create();
} catch (Exception e) {
// onCreate cannot throw checked exceptions, so any failure while building the screen is rethrown
// unchecked and ends the activity.
throw new RuntimeException(e);
}
}
public String  _activity_create() throws Exception{
_wifi = new pl.lanvilia.atbwificonfig.mkwifiudp();
// The name "wifi" matches the prefix of the three _wifi_ methods below.
_wifi._initialize(ba,this,"wifi",(int) (0),(int) (1024));
_layout = new android.widget.LinearLayout(this);
_layout.setOrientation(android.widget.LinearLayout.VERTICAL);
// an empty IP means a broadcast search
_txtip = _addedittext("Module IP");
_btnsearch = _addbutton("Search");
_btnconnect = _addbutton("Connect");
_btnscan = _addbutton("Scan WiFi");
_txtdata = _addedittext("Data");
_btnsend = _addbutton("Send");
_lblresult = new android.widget.TextView(this);
_layout.addView(_lblresult);
setContentView(_layout);
return "";
}
public android.widget.EditText  _addedittext(String _hint) throws Exception{
android.widget.EditText _edt = new android.widget.EditText(this);
_edt.setHint(_hint);
_layout.addView(_edt);
return _edt;
}
public android.widget.Button  _addbutton(String _text) throws Exception{
android.widget.Button _btn = new android.widget.Button(this);
_btn.setText(_text);
// All buttons share this activity as their listener, so onClick tells them apart by object
// identity.
_btn.setOnClickListener(this);
_layout.addView(_btn);
return _btn;
}
@Override
public void onClick(android.view.View _v) {
try {
// Read on every click, including Scan and Send, which do not use it.
String _ip = _txtip.getText().toString();
if (_v == _btnsearch) { 
_wifi._search_lanvilia_wifi(_ip,"");
 }else if(_v == _btnconnect) { 
_wifi._connect_lanvilia_wifi_direct(_ip,"");
 }else if(_v == _btnscan) { 
_wifi._scan_wifi();
 }else { 
// to the address and port of the module found last
_wifi._send_udp(_wifi._info.remote_ip,_wifi._info.remote_port,_txtdata.getText().toString());
 };
} catch (Exception e) {
throw new RuntimeException(e);
}
}
public String  _wifi_ongetlanviliamodule(boolean _found,pl.lanvilia.atbwificonfig.mkwifiudp._twifiinfo _info) throws Exception{
_lblresult.setText(BA.ObjectToCharSequence(_found+" "+_info));
return "";
}
public String  _wifi_ongetwscanlist(pl.lanvilia.atbwificonfig.mkwifiudp._twscanitem _item) throws Exception{
_lblresult.setText(BA.ObjectToCharSequence(_item));
return "";
}
public String  _wifi_ongetdata(String _text,anywheresoftware.b4a.objects.SocketWrapper.UDPSocket.UDPPacket _udp) throws Exception{
_lblresult.setText(BA.ObjectToCharSequence(_text));
return "";
}
@Override
protected void onDestroy() {
super.onDestroy();
try {
// Ends _wifi's use with the activity; a failure here is rethrown unchecked.
_wifi._close();
} catch (Exception e) {
throw new RuntimeException(e);
}
}
}
