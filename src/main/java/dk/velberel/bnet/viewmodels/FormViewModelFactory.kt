/*
 * Builds the form view models for a ViewModelProvider, giving each a newly created repository and
 * the user object model this factory was given.
 */
package dk.velberel.bnet.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import dk.velberel.bnet.models.UserObjectModel
import dk.velberel.bnet.repositories.contractsigning.ContractSigningRepository
import dk.velberel.bnet.repositories.vaccinationdocumentation.VaccinationRepository
import dk.velberel.bnet.viewmodels.contractsigning.ContractSigningViewModel
import dk.velberel.bnet.viewmodels.vaccinationdocumentation.VaccinationViewModel

/**
 * ViewModelFactory for different form fragments from multiple repositories
 */
class FormViewModelFactory(
    val userObjectModel: UserObjectModel<*>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Requested classes are checked in order, and the first match wins; a request for a
        // supertype such as ViewModel itself also matches here, so it yields a
        // VaccinationViewModel.
        if (modelClass.isAssignableFrom(VaccinationViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return VaccinationViewModel(VaccinationRepository(), userObjectModel) as T
        }
        if (modelClass.isAssignableFrom(ContractSigningViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ContractSigningViewModel(ContractSigningRepository(), userObjectModel) as T
        } else {
            // A class unrelated to both supported view models ends here with an exception instead
            // of a null view model.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
