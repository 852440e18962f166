/*
 * Holds one lazily created instance of this otherwise empty class, which getInstance creates on
 * its first call and then returns.
 */
package com.zenredex.mojing.modules.firstPageModule.mediator;

/**
 * 首页中介者
 */
public class FirstPageMediator {

	private static FirstPageMediator mediator;

	public static FirstPageMediator getInstance() {
		if (mediator == null) {
			mediator = new FirstPageMediator();
		}
		return mediator;
	}

}
