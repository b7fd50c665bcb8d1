// Stands in for B4A's runtime library (anywheresoftware.b4a): the base of the app's classes.
package anywheresoftware.b4a;

public interface B4AClass {
    BA getActivityBA();

    abstract class ImplB4AClass implements B4AClass {
        public BA ba;

        /** The BA of the activity that the class was created with. */
        public BA getActivityBA() {
            return ba.activityBA;
        }
    }
}
