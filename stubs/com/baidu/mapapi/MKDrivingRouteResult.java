/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had: the answer of a driving route search.
 */
package com.baidu.mapapi;

public class MKDrivingRouteResult {
	private final MKPlanNode start;
	private final MKPlanNode end;
	private final MKRoutePlan plan;

	MKDrivingRouteResult(MKPlanNode start, MKPlanNode end) {
		this.start = start;
		this.end = end;
		this.plan = new MKRoutePlan(new MKRoute(start.pt, end.pt));
	}

	public MKRoutePlan getPlan(int i) {
		if (i != 0) {
			throw new IndexOutOfBoundsException("one plan");
		}
		return plan;
	}

	public MKPlanNode getStart() {
		return start;
	}
}
