/*
 * Reapplies resource-backed "text" and "hint" attributes to views during inflation, so that string
 * overrides replace what each view's constructor set. repairView scans a view's AttributeSet for
 * attributes of the form "@<id>" and records their ids. It then builds a ViewRepair, applies it at
 * once through the Resources wrapper from ValdaLorManager, and keeps it in viewRepairs so apply
 * can be run again later. This class only appends to that list.
 */
package app.valdalor;

import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AttributeRepairer {
    public static class ResourceAttr {
        public String name;
        public int resId;
        public ResourceAttr(String name,int resId){
            this.name = name;
            this.resId = resId;
        }
    }
    //需要进行修复的属性名称列表
    public static final List<String> REPAIRABLE_ATTRIBUTES = new ArrayList<>();
    static {
        REPAIRABLE_ATTRIBUTES.add("text");
        REPAIRABLE_ATTRIBUTES.add("hint");
    }
    public static class ViewRepair{
        public View view;
        public List<ResourceAttr> attrs;

        public ViewRepair(View view,List<ResourceAttr> attrs){
            this.view = view;
            this.attrs = attrs;
        }
        public void apply() {
            // Each recorded id is re-read through the wrapper, so an override replaces the text
            // inflation set. Only a TextView is updated; other views with recorded attributes
            // are left as inflated.
            if (!(view instanceof TextView)) {
                return;
            }
            Resources resources = ValdaLorManager.getInstance().wrapResources(view.getResources());
            for(ResourceAttr attr : attrs){
                switch (attr.name){
                    case "hint":
                        String hint = resources.getString(attr.resId);
                        ((TextView)view).setHint(hint);
                        break;
                    case "text":
                        String text = resources.getString(attr.resId);
                        ((TextView)view).setText(text);
                        break;
                }
            }
        }
    }
    /**
     * Holds a strong reference to every view recorded by repairView, in the order the views were
     * repaired.
     */
    public List<ViewRepair> viewRepairs;


    public AttributeRepairer(){
        viewRepairs = new ArrayList<>();
    }
    public void repairView(View view, AttributeSet attrs) {
        List<ResourceAttr> resourceAttrs = new ArrayList<>();
        for (int i = 0, n = attrs.getAttributeCount(); i < n; i++) {
            String attributeName = attrs.getAttributeName(i);
            if (REPAIRABLE_ATTRIBUTES.contains(attributeName)) {
                // 获取字符串资源ID
                String attributeValue = attrs.getAttributeValue(i);
                // A resource reference in a compiled layout reads as "@" followed by the decimal
                // id, e.g. "@2131689500" parses to 2131689500. Literal text such as "Hello" has no
                // "@" and is skipped, as is an id of 0.
                if (attributeValue.startsWith("@")) {
                    int id = Integer.parseInt(attributeValue.substring(1));
                    if (id != 0){
                        resourceAttrs.add(new ResourceAttr(attributeName,id));
                    }
                }
            }
        }
        // 有需要修复的属性或者View是TextView，我们都保存View信息
        if (!resourceAttrs.isEmpty() || view instanceof TextView) {
            ViewRepair viewRepair = new ViewRepair(view,resourceAttrs);
            // This runs after the view's constructor has already set text from the unwrapped
            // resources, so the override wins.
            viewRepair.apply();
            viewRepairs.add(viewRepair);
       }
    }
}
