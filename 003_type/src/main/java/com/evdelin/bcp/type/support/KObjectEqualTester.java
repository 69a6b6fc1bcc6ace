package com.evdelin.bcp.type.support;

import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.springframework.util.Assert;

/**
 * Compares two object graphs breadth-first. Shared and cyclic references must sit at the same
 * positions on both sides for the graphs to count as equal.
 */
public class KObjectEqualTester {
	private final KObject object1;
	private final KObject object2;

	/**
	 * Only maps, collections and annotations are accepted as roots, so a plain value passed here
	 * fails the assertion.
	 */
	public KObjectEqualTester(KObject object1, KObject object2) {
		Assert.notNull(object1, "'object1' must not be null");
		Assert.notNull(object2, "'object2' must not be null");
		KClass type1 = object1.getType();
		Assert.isTrue(type1.isMap() || type1.isCollection() || type1.isAnnotation(),
				"'object1' must be a 'KMap', 'KCollection' or 'KAnnotation'");
		KClass type2 = object2.getType();
		Assert.isTrue(type2.isMap() || type2.isCollection() || type2.isAnnotation(),
				"'object2' must be a 'KMap', 'KCollection' or 'KAnnotation'");
		this.object1 = object1;
		this.object2 = object2;
	}

	/**
	 * Bắt đầu so sánh 2 đối tượng
	 * 
	 * @return Trả về 'true' nếu 2 đối tượng bằng nhau
	 */
	public boolean equals() {
		// Two objects that are null or hold a null value count as equal before their types are
		// checked.
		if (object1 == object2 || (isNull(object1) && isNull(object2)))
			return true;
		if (isNull(object1) || isNull(object2))
			return false;
		KClass type = object1.getType();
		if (!type.equals(object2.getType()))
			return false;
		
		// Để xử lý quan hệ vòng, cần tạo 2 danh sách, chứa các đối tượng đang được xét
		// Mỗi lần chèn vào danh sách nó lại như hàng đợi (lấy ra từ đầu danh sách).
		// Quá trình xử lý duyệt tới đâu thì cần đảm bảo 2 danh sách có cùng đối tượng với
		// một vị trí. Nếu phát hiện cuối 2 danh sách không thỏa mãn điều kiện đó thì
		// trả về 'false'.
		List<KObject> list1 = new ArrayList<KObject>();
		// list1 and list2 are parallel queues: the entry at each index of one is compared with the
		// entry at the same index of the other.
		List<KObject> list2 = new ArrayList<KObject>();
		list1.add(object1);
		list2.add(object2);
		// Trong quá trình kiểm tra các đối tượng bằng nhau.
		// Mới load được 1 số thành phần của cây đối tượng, mỗi lần duyệt thành phần,
		// ta cần chèn vào các thành phần con và kiểm tra chúng (nếu cần).
		for (int idx = 0; idx < list1.size() && idx < list2.size(); idx++) {
			KObject obj1 = list1.get(idx);
			KObject obj2 = list2.get(idx);
			if (!equals(obj1, obj2, list1, list2, idx)) {
				// Có vấn đề đã xẩy ra, bắt buộc ngừng truy vấn.
				return false;
			}
		}
		// Children are always appended to both lists as a pair, so after a full pass without a
		// mismatch the sizes match.
		if (list1.size() == list2.size()) {
			// Đã vét cạn tất cả các thành phần, và vẫn bằng nhau.
			return true;
		}

		// Không mấy khi xẩy ra tình huống này.
		return false;
	}

	private boolean isComplexType(KClass type) {
		if (type.isMap() || type.isCollection() || type.isAnnotation())
			return true;
		return false;
	}

	/**
	 * Compares one pair and queues its complex children. idx is the position of this pair in both
	 * queues.
	 */
	private boolean equals(KObject obj1, KObject obj2, List<KObject> list1, List<KObject> list2, int idx) {
		if (obj1 == obj2 || (isNull(obj1) && isNull(obj2)))
			return true;
		if (isNull(obj1) || isNull(obj2))
			return false;
		KClass type = obj1.getType();
		if (!type.equals(obj2.getType()))
			return false;

		if (type.isArray()) {
			// Kiểm tra vị trí của 2 phần tử trong danh sách hiện tại.
			// Nếu vị trí 2 phần tử khác nhau -> sai.
			int idx1 = getIndex(list1, obj1);
			int idx2 = getIndex(list2, obj2);
			if (idx1 != idx2)
				return false;
			// The pair was read from position idx, so a smaller index means it was queued earlier
			// and already expanded. This is what stops cycles from looping forever.
			if (idx1 < idx) // Đảm bảo chỉ cần kiểm tra một lần.
				return true;
			return arrayEquals(type, obj1, obj2, list1, list2);
		} else if (type.isSet()) {
			// Kiểm tra vị trí của 2 phần tử trong danh sách hiện tại.
			// Nếu vị trí 2 phần tử khác nhau -> sai.
			int idx1 = getIndex(list1, obj1);
			int idx2 = getIndex(list2, obj2);
			if (idx1 != idx2)
				return false;
			if (idx1 < idx) // Đảm bảo chỉ cần kiểm tra một lần.
				return true;
			return setEquals(type, obj1, obj2, list1, list2);
		} else if (type.isMap()) {
			// Kiểm tra vị trí của 2 phần tử trong danh sách hiện tại.
			// Nếu vị trí 2 phần tử khác nhau -> sai.
			int idx1 = getIndex(list1, obj1);
			int idx2 = getIndex(list2, obj2);
			if (idx1 != idx2)
				return false;
			if (idx1 < idx) // Đảm bảo chỉ cần kiểm tra một lần.
				return true;
			return mapEquals(type, obj1, obj2, list1, list2);
		} else {
			// Anything that is not an array, set or map falls back to the object's own equals.
			return obj1.equals(obj2);
		}
	}

	private boolean simpleEquals(KObject obj1, KObject obj2) {
		if (obj1 == obj2 || (isNull(obj1) && isNull(obj2)))
			return true;
		if (isNull(obj1) || isNull(obj2))
			return false;
		KClass type = obj1.getType();
		if (!type.equals(obj2.getType()))
			return false;
		// A complex value never reaches plain equality here. Unless it is identical or both sides
		// are null, it counts as unequal.
		if (isComplexType(type))
			return false;
		return obj1.equals(obj2);
	}

	private boolean isNull(KObject obj) {
		if (obj == null || obj.isNull())
			return true;
		return false;
	}
	
	/**
	 * Returns the first position holding this same instance, or -1 when it is absent.
	 */
	private int getIndex(List<KObject> list, KObject obj) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == obj)
				return i;
		}
		return -1;
	}
	
	private boolean mapEquals(KClass type, KObject map1, KObject map2, List<KObject> list1, List<KObject> list2) {
		// Kiểm tra từng attribute bên trong.
		List<Attribute> list = type.getAttributes();
		for(int i = 0; i < list.size(); i++) {
			Attribute attr = list.get(i);
			String key = attr.getName();
			KObject value1 = map1.get(key);
			KObject value2 = map2.get(key);
			// Xử lý quan hệ vòng. Nếu cả 2 là tham chiếu ngược thì được phép bỏ qua.
			if (value1 == map1 && value2 == map2)
				continue;
			// Xử lý quan hệ vòng. Nếu chỉ 1 bên tham chiếu ngược đến chính đối tượng thì sai
			if ((value1 == map1 && value2 != map2)
					|| (value1 != map1 && value2 == map2))
				return false;
			// Lấy kiểu của thuộc tính.
			KClass attrType = attr.getType();
			// The declared attribute type decides whether a value is queued or compared now, not
			// the runtime type of the value.
			if (isComplexType(attrType)) {
				list1.add(value1);
				list2.add(value2);
			} else {
				if (!simpleEquals(value1, value2))
					return false;
			}
		}
		return true;
	}
	
	private boolean arrayEquals(KClass type, KObject array1, KObject array2, List<KObject> list1, List<KObject> list2) {
		// Sizes are checked first so the paired walk below covers every element.
		if (array1.size() != array2.size())
			return false;
		Iterator<KObject> iter1 = array1.iterator();
		Iterator<KObject> iter2 = array2.iterator();
		while(iter1.hasNext() && iter2.hasNext()) {
			KObject value1 = iter1.next();
			KObject value2 = iter2.next();
			// Xử lý quan hệ vòng. Nếu cả 2 là tham chiếu ngược thì được phép bỏ qua.
			if (value1 == array1 && value2 == array2)
				continue;
			// Xử lý quan hệ vòng. Nếu chỉ 1 bên tham chiếu ngược đến chính đối tượng thì sai
			if ((value1 == array1 && value2 != array2)
					|| (value1 != array1 && value2 == array2))
				return false;
			// Here the runtime types decide. If either element is complex, both are queued and
			// later compared at the same index.
			if (isComplexType(value1.getType()) || isComplexType(value2.getType())) {
				list1.add(value1);
				list2.add(value2);
			} else {
				if (!simpleEquals(value1, value2))
					return false;
			}
		}
		return true;
	}
	
	private boolean setEquals(KClass type, KObject set1, KObject set2, List<KObject> list1, List<KObject> list2) {
		if (set1.size() != set2.size())
			return false;
		List<KObject> l1 = set1.toList();
		List<KObject> l2 = set2.toList();
		// Thực hiện sắp xếp lại hai danh sách.
		Collections.sort(l1, (o1, o2) -> {
			// Integer.compare avoids the overflow that subtracting hash codes could cause.
			// Elements are paired in hash-code order, and because the sort is stable, ties keep
			// their toList order.
			return Integer.compare(o1.hashCode(), o2.hashCode());
		});
		Collections.sort(l2, (o1, o2) -> {
			return Integer.compare(o1.hashCode(), o2.hashCode());
		});
		// Duyệt lần lượt từng phần tử
		Iterator<KObject> iter1 = l1.iterator();
		Iterator<KObject> iter2 = l2.iterator();
		while(iter1.hasNext() && iter2.hasNext()) {
			KObject value1 = iter1.next();
			KObject value2 = iter2.next();
			// Xử lý quan hệ vòng. Nếu cả 2 là tham chiếu ngược thì được phép bỏ qua.
			if (value1 == set1 && value2 == set2)
				continue;
			// Xử lý quan hệ vòng. Nếu chỉ 1 bên tham chiếu ngược đến chính đối tượng thì sai
			if ((value1 == set1 && value2 != set2)
					|| (value1 != set1 && value2 == set2))
				return false;
			if (isComplexType(value1.getType()) || isComplexType(value2.getType())) {
				list1.add(value1);
				list2.add(value2);
			} else {
				if (!simpleEquals(value1, value2))
					return false;
			}
		}
		return true;
	}
}
