/*
 * Shared contract that gives each feature component a getter for the EbsFragmentsComponent
 * builder.
 */
package ru.obretec.mobile.ebs.di.feature

interface FeatureComponent {

    fun fragmentsBuilder(): EbsFragmentsComponent.Builder
}
