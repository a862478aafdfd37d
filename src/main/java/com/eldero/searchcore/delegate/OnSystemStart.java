package com.eldero.searchcore.delegate;

import com.eldero.common.BaseInfo;
import com.eldero.common.delegate.OnSystemStartDelegate;
import com.eldero.searchcore.client.Config;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * 系统启动时初始化配置
 * @ClassName OnSystemStart 
 *
 */
@Component("com.eldero.searchcore.delegate.OnSystemStart")
@Order(0)
public class OnSystemStart implements OnSystemStartDelegate {

	/**
	 * Order 0 places this delegate ahead of higher-ordered ones; Config.init gets the
	 * application's real path.
	 */
	public void onStart() {
		Config.init(BaseInfo.getRealPath());
	}

	public void onDestroyed() {
	}
}
