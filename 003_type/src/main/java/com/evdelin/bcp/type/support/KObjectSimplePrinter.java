package com.evdelin.bcp.type.support;

import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Stack;

/**
 * Hỗ trợ in ra đối tượng KObject ở dạng chuỗi:
 * <pre>
 * + KClass Map:
 * 		{att1=value1, att2=value2, ..., attn=valuen}
 * + KClass Array:
 * 		[elem1, elem2, ..., elemn]
 * + KClass Set
 * 		{obj1, obj2, ..., objn}
 * + Các kiểu còn lại: obj.toString()
 * </pre>
 * Map lồng bên trong Map chỉ được in ra dạng tham chiếu (ref id=...). Ở đây không in ra phần
 * kiểu (chỉ in ra giá trị, các thuộc tính con cũng không in ra theo kiểu), vì
 * in chi tiết như thế sẽ thành dạng XML và chiếm khá nhiều không gian thực hiện.
 * Như vậy chuỗi này không sử dụng được để tạo đối tượng!
 * 
 */
public class KObjectSimplePrinter {

	private final KObject object;
	
	public KObjectSimplePrinter(KObject object) {
		this.object = object;
	}
	
	public String printString() {
		// Holds the maps, arrays and sets on the current printing path, so a cycle prints a marker
		// instead of recursing forever.
		Stack<KObject> stack = new Stack<KObject>();
		return printString(object, true, stack).toString();
	}
	
	/**
	 * printDetail only changes how maps print. Arrays and sets pass it through unchanged to their
	 * elements.
	 */
	private CharSequence printString(KObject obj, boolean printDetail, Stack<KObject> stack) {
		if (obj == null)
			return "null";
		KClass type = obj.getType();
		if (type.isMap()) {
			if (contains(stack, obj))
				return "(recursive map)";
			if (printDetail)
				return printMapDetailString(obj, stack);
			else return printMapSimpleString(obj);
		} else if (type.isArray()) {
			if (contains(stack, obj))
				return "(recursive array)";
			return printArrayString(obj, printDetail, stack);
		} else if (type.isSet()) {
			if (contains(stack, obj))
				return "(recursive set)";
			return printSetString(obj, printDetail, stack);
		}
		return obj.toString();
	}
	
	/**
	 * Kiểm tra xem đối tượng có tồn tại trong ngăn xếp không
	 * 
	 * @param stack Ngăn xếp
	 * @param obj Đối tượng
	 * @return Trả về 'true' nếu tồn tại
	 */
	private boolean contains(Stack<KObject> stack, KObject obj) {
		for(KObject e: stack) {
			// Comparison is by identity, so two equal but distinct objects are both printed.
			if (e == obj)
				return true;
		}
		return false;
	}
	
	private StringBuilder printMapDetailString(KObject map, Stack<KObject> stack) {
		stack.push(map);
		List<Attribute> list = map.getType().getAttributes();
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		for(int i = 0; i < list.size(); i++) {
			Attribute attr = list.get(i);
			String key = attr.getName();
			KObject value = map.get(key);
			// Attributes whose value is null are left out entirely.
			if (!value.isNull()) {
				// A length above 1 means an entry already follows the opening brace and needs a
				// separator.
				if (sb.length() > 1) sb.append(", ");
				// Nested maps print only as a reference. A direct self-reference shows as (this),
				// and a deeper cycle shows as a recursive marker.
				sb.append(key).append('=').append(value == map ? "(this)" : printString(value, false, stack));
			}
		}
		sb.append('}');
		stack.pop();
		return sb;
	}
	
	private StringBuilder printMapSimpleString(KObject map) {
		StringBuilder sb = new StringBuilder();
		boolean printId = false;
		KClass type = map.getType();
		Optional<Attribute> optAttrId = type.getOptionalAttribute("id");
		if (optAttrId.isPresent()) {
			Attribute attrId = optAttrId.get();
			// The id is printed only when the type declares an "id" attribute of value type.
			// Otherwise a generic reference is written.
			if (attrId.getType().isValue()) {
				printId = true;
			}
		}
		if (printId)
			sb.append("(ref id=").append(map.getString("id")).append(')');
		else sb.append("(ref object)");
		return sb;
	}
	
	private StringBuilder printArrayString(KObject array, boolean printDetail, Stack<KObject> stack) {
		// Push and pop must stay paired so that later siblings are not mistaken for recursion.
		stack.push(array);
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		int c = array.size();
		for(int i = 0; i < c; i++) {
			if (i > 0) sb.append(", ");
			KObject elem = array.get(i);
			sb.append(elem == array ? "(this)" : printString(elem, printDetail, stack));
		}
		sb.append(']');
		stack.pop();
		return sb;
	}
	
	private StringBuilder printSetString(KObject set, boolean printDetail, Stack<KObject> stack) {
		stack.push(set);
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		int i = 0;
		// Sets have no index, so the printed order follows their iterator.
		for(KObject elem : set) {
			if (i++ > 0) sb.append(", ");
			sb.append(elem == set ? "(this)" : printString(elem, printDetail, stack));
		}
		sb.append('}');
		stack.pop();
		return sb;
	}
}
