// Stands in for B4A's runtime library (anywheresoftware.b4a): its List, over java.util.ArrayList.
package anywheresoftware.b4a.objects.collections;

public class List {
    private java.util.ArrayList<Object> list = new java.util.ArrayList<Object>();

    public void Initialize() {
        list = new java.util.ArrayList<Object>();
    }

    public void Add(Object item) {
        list.add(item);
    }

    public Object Get(int index) {
        return list.get(index);
    }

    public int getSize() {
        return list.size();
    }

    public void Clear() {
        list.clear();
    }

    /** A stable sort of custom-type items by one of their public fields. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void SortType(final String fieldName, boolean ascending) {
        java.util.Comparator<Object> byField = java.util.Comparator.comparing(o -> {
            try {
                return (Comparable) o.getClass().getField(fieldName).get(o);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        list.sort(ascending ? byField : byField.reversed());
    }
}
