package com.common.route.account;

import provider.PlatformBase;

/**
 * Account deletion for games without the account login module.
 */
public interface ThirdLoginOffProvider extends PlatformBase {

    void doLogOff();

    void doLogOffSuccess();
}
