package com.eldero.searchcore.delegate;

import com.eldero.common.BaseInfo;
import com.eldero.common.delegate.OnSystemStartDelegate;
import com.eldero.searchcore.client.Config;
import com.eldero.searchcore.support.es.EsConnectionManager;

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

	/**
	 * Closes the transport client that onStart opened, so its threads don't keep the host alive.
	 */
	public void onDestroyed() {
		if (EsConnectionManager.getClient() != null) {
			EsConnectionManager.getClient().close();
		}
	}
}
