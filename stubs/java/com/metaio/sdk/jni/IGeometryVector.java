// Stand-in for the Metaio SDK (com.metaio.sdk.jni.IGeometryVector): a list of geometries.
package com.metaio.sdk.jni;

import java.util.ArrayList;
import java.util.List;

public class IGeometryVector {

	private final List<IGeometry> items;

	IGeometryVector(List<IGeometry> items) {
		this.items = new ArrayList<IGeometry>(items);
	}

	public long size() {
		return items.size();
	}

	public IGeometry get(int i) {
		return items.get(i);
	}
}
