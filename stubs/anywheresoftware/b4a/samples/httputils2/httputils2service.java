// Stands in for B4A's runtime library: only the type of a field that the app never uses.
package anywheresoftware.b4a.samples.httputils2;

public class httputils2service {
}
