package com.rokt.roktsdk.internal.linkscreen;

import com.rokt.roktsdk.internal.viewmodel.LinkViewModel;

import e.a;

import javax.inject.Provider;

public final class LinkActivity_MembersInjector implements a<LinkActivity> {
    private final Provider<LinkViewModel> linkViewModelProvider;

    public LinkActivity_MembersInjector(Provider<LinkViewModel> linkViewModelProvider) {
        this.linkViewModelProvider = linkViewModelProvider;
    }

    public static a<LinkActivity> create(Provider<LinkViewModel> linkViewModelProvider) {
        return new LinkActivity_MembersInjector(linkViewModelProvider);
    }

    public static void injectLinkViewModel(LinkActivity linkActivity, LinkViewModel linkViewModel) {
        // Writes the field directly, so it must stay visible to this package; any earlier value is
        // overwritten.
        linkActivity.linkViewModel = linkViewModel;
    }

    @Override
    public void injectMembers(LinkActivity instance) {
        // Asks the provider on every call, so whether activities share one view model depends on
        // the provider's binding.
        injectLinkViewModel(instance, this.linkViewModelProvider.get());
    }
}
