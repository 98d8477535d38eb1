/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had: the answer of a transit route search.
 */
package com.baidu.mapapi;

public class MKTransitRouteResult {
	private final MKPlanNode start;
	private final MKTransitRoutePlan plan;

	MKTransitRouteResult(MKPlanNode start, MKPlanNode end) {
		this.start = start;
		this.plan = new MKTransitRoutePlan(new MKRoute(start.pt, end.pt));
	}

	public MKTransitRoutePlan getPlan(int i) {
		if (i != 0) {
			throw new IndexOutOfBoundsException("one plan");
		}
		return plan;
	}

	public MKPlanNode getStart() {
		return start;
	}
}
